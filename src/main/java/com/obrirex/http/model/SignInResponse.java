/*
 * Gson maps the login reply into an integer status and a nested response object that holds the
 * user's name, email and mobile.
 */
package com.obrirex.http.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the password login.
 */
public class SignInResponse {

    @Expose
    @SerializedName("status")
    private Integer status;
    /**
     * Null if the reply has no response object.
     */
    @Expose
    @SerializedName("response")
    private Response response;

    public Integer getStatus() {
        return status;
    }

    public Response getResponse() {
        return response;
    }

    /**
     * Has the same three fields as SocialLoginResponse.Response but is a separate type, so a
     * change to one does not reach the other.
     */
    public static class Response {

        @Expose
        @SerializedName("name")
        private String name;
        @Expose
        @SerializedName("email")
        private String email;
        @Expose
        @SerializedName("mobile")
        private String mobile;

        public String getName() {
            return name;
        }

        public String getEmail() {
            return email;
        }

        public String getMobile() {
            return mobile;
        }
    }

}
