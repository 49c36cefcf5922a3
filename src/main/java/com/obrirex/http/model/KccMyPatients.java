/*
 * Gson fills this holder from the doctor's patient-list reply. The reply has a top-level status
 * and an array with one entry per patient, and each entry holds the patient's id, name, photo and
 * remaining minutes as strings.
 */
package com.obrirex.http.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A doctor's patients with their prepaid talk time.
 */
public class KccMyPatients {

    @Expose
    @SerializedName("status")
    private Integer status;
    @Expose
    @SerializedName("available_mins_info")
    private java.util.List<AvailableMinsInfo> availableMinsInfo = new ArrayList<AvailableMinsInfo>();

    public Integer getStatus() {
        return status;
    }

    public java.util.List<AvailableMinsInfo> getAvailableMinsInfo() {
        return availableMinsInfo;
    }

    public static class AvailableMinsInfo {

        @Expose
        @SerializedName("user_id")
        private String userId;
        @Expose
        @SerializedName("name")
        private String name;
        @Expose
        @SerializedName("photo")
        private String photo;
        @Expose
        @SerializedName("available_minutes")
        private String availableMinutes;

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }

        public String getAvailableMinutes() {
            return availableMinutes;
        }
    }

}
