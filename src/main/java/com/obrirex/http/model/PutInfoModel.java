/*
 * Gson maps the update reply to a single integer status, which is null when the key is absent.
 */
package com.obrirex.http.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the app details update.
 */
public class PutInfoModel {

    @Expose
    @SerializedName("status")
    private Integer status;

    public Integer getStatus() {
        return status;
    }

}
