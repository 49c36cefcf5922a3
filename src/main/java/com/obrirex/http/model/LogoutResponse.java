/*
 * Gson maps the logout reply to one integer status, which is left null when the key is missing.
 */
package com.obrirex.http.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of a logout.
 */
public class LogoutResponse {

    @Expose
    @SerializedName("status")
    private Integer status;

    public Integer getStatus() {
        return status;
    }

}
