/*
 * Maps the favourites reply to a status and a list, one Response for each doctor in the response
 * array. The list starts empty, so a reply without the array still gives an empty list rather than
 * null.
 */
package com.obrirex.http.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The signed-in user's favourite doctors.
 */
public class FavouritesModel {

    @Expose
    @SerializedName("status")
    private Integer status;
    @Expose
    @SerializedName("response")
    private java.util.List<Response> response = new ArrayList<Response>();

    public Integer getStatus() {
        return status;
    }

    public java.util.List<Response> getResponse() {
        return response;
    }

    public static class Response {

        /**
         * A String id, so it can be matched with equals against DoctorListingResponse's user_id,
         * which is also a String.
         */
        @Expose
        @SerializedName("user_id")
        private String userId;
        @Expose
        @SerializedName("name")
        private String name;
        @Expose
        @SerializedName("photo")
        private String photo;
        @Expose
        @SerializedName("hospital_name")
        private String hospitalName;
        @Expose
        @SerializedName("specialization_name")
        private String specializationName;
        /**
         * Both charges are text, and this model has no currency field.
         */
        @Expose
        @SerializedName("per_min_charges")
        private String perMinCharges;
        @Expose
        @SerializedName("fix_charges_per_call")
        private String fixChargesPerCall;
        /**
         * An Integer here, while DoctorProfileModel2 keeps total_experience as a String; a value
         * such as 5.5 fails this parse.
         */
        @Expose
        @SerializedName("total_experience")
        private Integer totalExperience;
        /**
         * A String, while enable_chat, is_allow_new_user and is_friend are Integers.
         */
        @Expose
        @SerializedName("is_online")
        private String isOnline;
        @Expose
        @SerializedName("enable_chat")
        private Integer enableChat;
        @Expose
        @SerializedName("is_allow_new_user")
        private Integer isAllowNewUser;
        @Expose
        @SerializedName("is_friend")
        private Integer isFriend;
        /**
         * Kept as text, not parsed into a date.
         */
        @Expose
        @SerializedName("last_updated_on")
        private String lastUpdatedOn;

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        public String getSpecializationName() {
            return specializationName;
        }

        public String getPerMinCharges() {
            return perMinCharges;
        }

        public String getFixChargesPerCall() {
            return fixChargesPerCall;
        }

        public Integer getTotalExperience() {
            return totalExperience;
        }

        public String getIsOnline() {
            return isOnline;
        }

        public Integer getEnableChat() {
            return enableChat;
        }

        public Integer getIsAllowNewUser() {
            return isAllowNewUser;
        }

        public Integer getIsFriend() {
            return isFriend;
        }

        public String getLastUpdatedOn() {
            return lastUpdatedOn;
        }
    }

}
