/*
 * Maps a doctor's profile reply to a status, a request count and a response list whose entries
 * hold the doctor's details. Each entry also carries nested lists of qualifications, experience
 * and specializations. Gson fills every level from the keys in @SerializedName, and each list
 * starts empty, so a missing array gives an empty list, not null. Qualification, Experience and
 * Specialization are static nested classes that serve as the element types of those lists.
 */
package com.obrirex.http.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A doctor's profile; the list holds one entry.
 */
public class DoctorProfileModel2 {

    @Expose
    @SerializedName("status")
    private Integer status;
    /**
     * Read as sent, separate from the profile data; nothing here derives it.
     */
    @Expose
    @SerializedName("request_count")
    private Integer requestCount;
    @Expose
    @SerializedName("response")
    private java.util.List<Response> response = new ArrayList<Response>();

    public Integer getStatus() {
        return status;
    }

    public Integer getRequestCount() {
        return requestCount;
    }

    public java.util.List<Response> getResponse() {
        return response;
    }

    /**
     * get(0) on an empty response list throws IndexOutOfBoundsException, so check isEmpty() before
     * reading the profile.
     */
    public static class Response {

        @Expose
        @SerializedName("user_id")
        private String userId;
        @Expose
        @SerializedName("name")
        private String name;
        @Expose
        @SerializedName("photo")
        private String photo;
        /**
         * Kept as a String here, while FavouritesModel reads total_experience as an Integer.
         */
        @Expose
        @SerializedName("total_experience")
        private String totalExperience;
        /**
         * The per-minute and fixed per-call charges are both text beside a separate currency, so
         * parse them before comparing or adding.
         */
        @Expose
        @SerializedName("per_min_charges")
        private String perMinCharges;
        @Expose
        @SerializedName("fix_charges_per_call")
        private String fixChargesPerCall;
        @Expose
        @SerializedName("currency")
        private String currency;
        @Expose
        @SerializedName("medical_registration_no")
        private String medicalRegistrationNo;
        @Expose
        @SerializedName("city_name")
        private String cityName;
        @Expose
        @SerializedName("area")
        private String area;
        /**
         * is_online is a String, while enable_chat, added_as_favourite, is_friend and
         * is_allow_new_user are Integers.
         */
        @Expose
        @SerializedName("is_online")
        private String isOnline;
        @Expose
        @SerializedName("enable_chat")
        private Integer enableChat;
        /**
         * The field and its getter keep the JSON key's underscores, unlike the camel-case fields
         * around them.
         */
        @Expose
        @SerializedName("added_as_favourite")
        private Integer added_as_favourite;
        @Expose
        @SerializedName("is_friend")
        private Integer isFriend;
        @Expose
        @SerializedName("is_allow_new_user")
        private Integer isAllowNewUser;
        /**
         * Text, not a number.
         */
        @Expose
        @SerializedName("available_minutes")
        private String availableMinutes;
        /**
         * Declared as Object, so Gson stores whatever shape the JSON has: a String, a Double for
         * any number, a Boolean, an ArrayList for an array or a LinkedTreeMap for an object. Check
         * the type before casting.
         */
        @Expose
        @SerializedName("other_specializations")
        private Object otherSpecializations;
        @Expose
        @SerializedName("qualification")
        private java.util.List<Qualification> qualification = new ArrayList<Qualification>();
        @Expose
        @SerializedName("experience")
        private java.util.List<Experience> experience = new ArrayList<Experience>();
        @Expose
        @SerializedName("specialization")
        private java.util.List<Specialization> specialization = new ArrayList<Specialization>();

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }

        public String getTotalExperience() {
            return totalExperience;
        }

        public String getPerMinCharges() {
            return perMinCharges;
        }

        public String getFixChargesPerCall() {
            return fixChargesPerCall;
        }

        public String getCurrency() {
            return currency;
        }

        public String getMedicalRegistrationNo() {
            return medicalRegistrationNo;
        }

        public String getCityName() {
            return cityName;
        }

        public String getArea() {
            return area;
        }

        public String getIsOnline() {
            return isOnline;
        }

        public Integer getEnableChat() {
            return enableChat;
        }

        public Integer getAdded_as_favourite() {
            return added_as_favourite;
        }

        public Integer getIsFriend() {
            return isFriend;
        }

        public Integer getIsAllowNewUser() {
            return isAllowNewUser;
        }

        public String getAvailableMinutes() {
            return availableMinutes;
        }

        public Object getOtherSpecializations() {
            return otherSpecializations;
        }

        public java.util.List<Qualification> getQualification() {
            return qualification;
        }

        public java.util.List<Experience> getExperience() {
            return experience;
        }

        public java.util.List<Specialization> getSpecialization() {
            return specialization;
        }
    }

    public static class Qualification {

        @Expose
        @SerializedName("degree")
        private String degree;
        @Expose
        @SerializedName("university")
        private String university;

        public String getDegree() {
            return degree;
        }

        public String getUniversity() {
            return university;
        }
    }

    public static class Experience {

        @Expose
        @SerializedName("hospital")
        private String hospital;
        @Expose
        @SerializedName("designation")
        private String designation;
        /**
         * Also Object, with the same shape-dependent types as otherSpecializations.
         */
        @Expose
        @SerializedName("address")
        private Object address;

        public String getHospital() {
            return hospital;
        }

        public String getDesignation() {
            return designation;
        }

        public Object getAddress() {
            return address;
        }
    }

    public static class Specialization {

        /**
         * The id is kept as a String, like user_id above.
         */
        @Expose
        @SerializedName("specialization_id")
        private String specializationId;
        @Expose
        @SerializedName("name")
        private String name;

        public String getSpecializationId() {
            return specializationId;
        }

        public String getName() {
            return name;
        }
    }

}
