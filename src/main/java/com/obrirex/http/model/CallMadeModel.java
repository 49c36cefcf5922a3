/*
 * Maps the reply to a status code and a message text; either getter returns null when its key is
 * missing.
 */
package com.obrirex.http.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Status 1 when the backend placed the call.
 */
public class CallMadeModel {

    @Expose
    @SerializedName("status")
    private Integer status;
    /**
     * Free text from the server, kept unchanged.
     */
    @Expose
    @SerializedName("msg")
    private String msg;

    public Integer getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

}
