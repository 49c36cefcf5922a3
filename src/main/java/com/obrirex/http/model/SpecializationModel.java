/*
 * Gson maps the speciality-list reply into a status and a response. Unlike most replies here, the
 * response is itself a JSON array of id and name pairs.
 */
package com.obrirex.http.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Every speciality, for the doctor's registration.
 */
public class SpecializationModel {

    @Expose
    @SerializedName("status")
    private Integer status;
    /**
     * Starts empty, so a missing response key gives an empty list; the ids inside are strings.
     */
    @Expose
    @SerializedName("response")
    private java.util.List<Response> response = new ArrayList<Response>();

    public Integer getStatus() {
        return status;
    }

    public java.util.List<Response> getResponse() {
        return response;
    }

    public static class Response {

        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("name")
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

}
