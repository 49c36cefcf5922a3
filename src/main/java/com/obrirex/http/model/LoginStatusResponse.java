/*
 * Gson maps the wallet login-status reply to one integer status, which stays null if the reply
 * omits it.
 */
package com.obrirex.http.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of a wallet's login status.
 */
public class LoginStatusResponse {

    @Expose
    @SerializedName("status")
    private Integer status;

    public Integer getStatus() {
        return status;
    }

}
