/*
 * Maps the registration reply to a status, a message and a nested Response with the account's id,
 * name, email, mobile and photo.
 */
package com.obrirex.http.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An account made by the older multipart registration.
 */
public class CreateUserResponse {

    @Expose
    @SerializedName("status")
    private Integer status;
    @Expose
    @SerializedName("msg")
    private String msg;
    /**
     * Null when the reply lacks this object, so check it before reading the user fields.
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

    public static class Response {

        /**
         * An Integer, so a non-numeric user_id fails the parse.
         */
        @Expose
        @SerializedName("user_id")
        private Integer userId;
        @Expose
        @SerializedName("name")
        private String name;
        @Expose
        @SerializedName("email")
        private String email;
        @Expose
        @SerializedName("mobile")
        private String mobile;
        /**
         * Kept as the String sent; nothing here loads or checks it.
         */
        @Expose
        @SerializedName("photo")
        private String photo;

        public Integer getUserId() {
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
    }

}
