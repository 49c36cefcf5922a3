/*
 * Keeps only the status code; Gson drops any other key, and a missing status leaves null.
 */
package com.obrirex.http.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of a forgotten password.
 */
public class ForgotPasswordResponse {

    @Expose
    @SerializedName("status")
    private Integer status;

    public Integer getStatus() {
        return status;
    }

}
