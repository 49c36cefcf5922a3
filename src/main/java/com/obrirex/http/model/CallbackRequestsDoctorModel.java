/*
 * Keeps only the status code: Gson skips every other key, so any list the reply carries is not
 * kept here.
 */
package com.obrirex.http.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Callback requests that the user left.
 */
public class CallbackRequestsDoctorModel {

    @Expose
    @SerializedName("status")
    private Integer status;

    public Integer getStatus() {
        return status;
    }

}
