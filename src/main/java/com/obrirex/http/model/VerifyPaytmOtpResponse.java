/*
 * Gson maps the OTP-check reply into an integer status and an access-token string, and each stays
 * null when its key is missing.
 */
package com.obrirex.http.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of a Paytm OTP check.
 */
public class VerifyPaytmOtpResponse {

    @Expose
    @SerializedName("status")
    private Integer status;
    @Expose
    @SerializedName("access_token")
    private String accessToken;

    public Integer getStatus() {
        return status;
    }

    public String getAccessToken() {
        return accessToken;
    }

}
