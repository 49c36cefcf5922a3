/*
 * Gson maps a reply whose status sits one level down, inside a response object, so callers read it
 * through getResponse().getStatus().
 */
package com.obrirex.http.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * response.status: 1 approved doctor, 0 pending, anything else not a doctor.
 */
public class IsDoctorModel {

    @Expose
    @SerializedName("response")
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {

        @Expose
        @SerializedName("status")
        private Integer status;

        /**
         * An Integer, so it stays null when the key is absent.
         */
        public Integer getStatus() {
            return status;
        }
    }

}
