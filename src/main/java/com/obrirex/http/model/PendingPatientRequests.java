/*
 * Gson maps the pending-request reply into a status and a response object that wraps the list of
 * waiting patients. Each entry holds the patient's user id, name, photo and request time, all as
 * strings.
 */
package com.obrirex.http.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Patients waiting for a doctor's answer to their friend request.
 */
public class PendingPatientRequests {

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
        @SerializedName("patient_list")
        private java.util.List<PatientList> patientList = new ArrayList<PatientList>();

        public java.util.List<PatientList> getPatientList() {
            return patientList;
        }
    }

    /**
     * Declared directly in the outer class rather than inside Response, even though only
     * Response's list holds it.
     */
    public static class PatientList {

        @Expose
        @SerializedName("patient_user_id")
        private String patientUserId;
        @Expose
        @SerializedName("name")
        private String name;
        @Expose
        @SerializedName("photo")
        private String photo;
        /**
         * Kept as the raw text the server sends; no date parsing happens here.
         */
        @Expose
        @SerializedName("requested_on")
        private String requestedOn;

        public String getPatientUserId() {
            return patientUserId;
        }

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }

        public String getRequestedOn() {
            return requestedOn;
        }
    }

}
