/*
 * Gson maps the upload reply into an integer status, a message and the photo URL as a string, and
 * each stays null when it is absent from the JSON.
 */
package com.obrirex.http.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The uploaded profile photo's URL.
 */
public class UploadImageResponse {

    @Expose
    @SerializedName("status")
    private Integer status;
    @Expose
    @SerializedName("msg")
    private String msg;
    @Expose
    @SerializedName("photo")
    private String photo;

    public Integer getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getPhoto() {
        return photo;
    }

}
