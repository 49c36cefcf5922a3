package com.obrirex.http.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of a Paytm OTP request; state is sent back with the OTP.
 */
public class PaytmOtpResponse {

    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("state")
    private String state;

    public String getStatus() {
        return status;
    }

    public String getState() {
        return state;
    }

}
