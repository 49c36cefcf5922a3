/*
 * Gson maps the mobile sign-in reply into a status, a message and a nested account record. The
 * account record holds the profile details and several flags, and every value in it is kept as a
 * string.
 */
package com.obrirex.http.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A signed-in account; the AUTH_TOKEN comes in the response header.
 */
public class MobileSignInResponse {

    @Expose
    @SerializedName("status")
    private Integer status;
    @Expose
    @SerializedName("msg")
    private String msg;
    /**
     * Null when the reply has no response object, so check it before calling the nested getters.
     */
    @Expose
    @SerializedName("response")
    private Response response;

    public Integer getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public Response getResponse() {
        return response;
    }

    /**
     * Flags here are strings, not numbers or booleans, so they have to be compared as text.
     */
    public static class Response {

        @Expose
        @SerializedName("user_id")
        private String userId;
        @Expose
        @SerializedName("name")
        private String name;
        @Expose
        @SerializedName("email")
        private String email;
        @Expose
        @SerializedName("mobile")
        private String mobile;
        @Expose
        @SerializedName("photo")
        private String photo;
        /**
         * Utils.userOrDoctor reads a shared-preferences value under this same key name and treats
         * only "1" as a doctor.
         */
        @Expose
        @SerializedName("is_doctor")
        private String isDoctor;
        @Expose
        @SerializedName("is_online")
        private String isOnline;
        @Expose
        @SerializedName("is_approved")
        private String isApproved;
        @Expose
        @SerializedName("login_paytm")
        private String loginPaytm;
        @Expose
        @SerializedName("login_citrus")
        private String loginCitrus;

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getEmail() {
            return email;
        }

        public String getMobile() {
            return mobile;
        }

        public String getPhoto() {
            return photo;
        }

        public String getIsDoctor() {
            return isDoctor;
        }

        public String getIsOnline() {
            return isOnline;
        }

        public String getIsApproved() {
            return isApproved;
        }

        public String getLoginPaytm() {
            return loginPaytm;
        }

        public String getLoginCitrus() {
            return loginCitrus;
        }
    }

}
