/*
 * Gson maps the specialities reply into a status and a response object. Its list holds one entry
 * per speciality, with an id, name, image URL and priority.
 */
package com.obrirex.http.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The top specialities shown on the main screen.
 */
public class SpecialitiesModel {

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
     * This class shadows java.util.List inside SpecialitiesModel, which is why the list field
     * spells out java.util.List.
     */
    public static class List {

        @Expose
        @SerializedName("specialization_id")
        private Integer specializationId;
        @Expose
        @SerializedName("name")
        private String name;
        @Expose
        @SerializedName("photo_url")
        private String photoUrl;
        /**
         * The priority arrives as a number, and nothing here sorts by it, so any ordering is left
         * to the caller or the server.
         */
        @Expose
        @SerializedName("priorities")
        private Integer priorities;

        public Integer getSpecializationId() {
            return specializationId;
        }

        public String getName() {
            return name;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public Integer getPriorities() {
            return priorities;
        }
    }

}
