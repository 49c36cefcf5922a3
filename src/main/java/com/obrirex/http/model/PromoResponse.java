/*
 * Gson maps the promo reply into a status and a response object that holds a list of message
 * entries.
 */
package com.obrirex.http.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of a promo code; the message of the first entry is shown.
 */
public class PromoResponse {

    @Expose
    @SerializedName("status")
    private Integer status;
    @Expose
    @SerializedName("response")
    private Response response;

    public Integer getStatus() {
        return status;
    }

    public Response getResponse() {
        return response;
    }

    public static class Response {

        @Expose
        @SerializedName("list")
        private java.util.List<List> list = new ArrayList<List>();

        public java.util.List<List> getList() {
            return list;
        }
    }

    /**
     * This class is named List, so inside PromoResponse java.util.List has to be written in full,
     * as the field above does.
     */
    public static class List {

        @Expose
        @SerializedName("msg")
        private String msg;

        public String getMsg() {
            return msg;
        }
    }

}
