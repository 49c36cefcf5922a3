/*
 * Maps the doctor-side callback reply to a status, a count and a list of requests, each naming the
 * patient and when they asked. Gson builds one DoctorCallBackRequest for each element of
 * doctor_call_back_requests.
 */
package com.obrirex.http.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Callback requests that patients left for this doctor.
 */
public class CallbackRequestsModel {

    @Expose
    @SerializedName("status")
    private Integer status;
    /**
     * Read as sent; nothing here ties it to the size of the list below.
     */
    @Expose
    @SerializedName("request_count")
    private Integer requestCount;
    /**
     * Stays an empty list unless the reply supplies the array.
     */
    @Expose
    @SerializedName("doctor_call_back_requests")
    private java.util.List<DoctorCallBackRequest> doctorCallBackRequests = new ArrayList<DoctorCallBackRequest>();

    public Integer getStatus() {
        return status;
    }

    public Integer getRequestCount() {
        return requestCount;
    }

    public java.util.List<DoctorCallBackRequest> getDoctorCallBackRequests() {
        return doctorCallBackRequests;
    }

    public static class DoctorCallBackRequest {

        /**
         * An Integer, so a non-numeric value fails the whole parse, while patient_user_id is kept
         * as a String.
         */
        @Expose
        @SerializedName("callback_request_id")
        private Integer callbackRequestId;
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
         * Kept as text and not parsed into a date here.
         */
        @Expose
        @SerializedName("requested_on")
        private String requestedOn;

        public Integer getCallbackRequestId() {
            return callbackRequestId;
        }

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
