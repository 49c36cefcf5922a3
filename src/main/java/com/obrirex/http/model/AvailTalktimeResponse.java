/*
 * Holds a JSON reply as Gson maps it: config and plain status codes with messages, a reported
 * count, and a list of AvailableMinsInfo entries, one per user with contact details and available
 * time. The count and the list arrive as separate keys, and nothing here ties
 * availableMinsInfoCount to the list's size.
 */
package com.obrirex.http.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AvailTalktimeResponse {

    @Expose
    @SerializedName("config_status")
    private Integer configStatus;
    @Expose
    @SerializedName("config_msg")
    private String configMsg;
    @Expose
    @SerializedName("status")
    private Integer status;
    /**
     * Boxed, so an absent key gives null; check the getter's result before unboxing it into an
     * int.
     */
    @Expose
    @SerializedName("availableMinsInfoCount")
    private Integer availableMinsInfoCount;
    /**
     * Starts null rather than empty, so for a reply without this key getAvailableMinsInfo()
     * returns null; check before iterating.
     */
    @Expose
    @SerializedName("availableMinsInfo")
    private List<AvailableMinsInfo> availableMinsInfo = null;
    @Expose
    @SerializedName("msg")
    private String msg;

    public Integer getConfigStatus() {
        return configStatus;
    }

    public void setConfigStatus(Integer configStatus) {
        this.configStatus = configStatus;
    }

    public String getConfigMsg() {
        return configMsg;
    }

    public void setConfigMsg(String configMsg) {
        this.configMsg = configMsg;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getAvailableMinsInfoCount() {
        return availableMinsInfoCount;
    }

    public void setAvailableMinsInfoCount(Integer availableMinsInfoCount) {
        this.availableMinsInfoCount = availableMinsInfoCount;
    }

    public List<AvailableMinsInfo> getAvailableMinsInfo() {
        return availableMinsInfo;
    }

    /**
     * Stores the given list itself without copying, so later changes the caller makes to it show
     * up here.
     */
    public void setAvailableMinsInfo(List<AvailableMinsInfo> availableMinsInfo) {
        this.availableMinsInfo = availableMinsInfo;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


    /**
     * Non-static inner class, so code that builds one by hand needs an enclosing instance, e.g.
     * response.new AvailableMinsInfo().
     */
    public class AvailableMinsInfo {

        @Expose
        @SerializedName("user_id")
        private String userId;
        @Expose
        @SerializedName("name")
        private String name;
        @Expose
        @SerializedName("mobile")
        private String mobile;
        @Expose
        @SerializedName("photo")
        private String photo;
        /**
         * Seconds arrive as text while minutes arrive as a number, so arithmetic on seconds needs
         * parsing first, e.g. Integer.parseInt("90") gives 90.
         */
        @Expose
        @SerializedName("available_seconds")
        private String availableSeconds;
        @Expose
        @SerializedName("available_minutes")
        private Integer availableMinutes;
        /**
         * Kept as the raw string from the reply; no values are defined or checked here.
         */
        @Expose
        @SerializedName("online_status")
        private String onlineStatus;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getAvailableSeconds() {
            return availableSeconds;
        }

        public void setAvailableSeconds(String availableSeconds) {
            this.availableSeconds = availableSeconds;
        }

        public Integer getAvailableMinutes() {
            return availableMinutes;
        }

        public void setAvailableMinutes(Integer availableMinutes) {
            this.availableMinutes = availableMinutes;
        }
        public String getOnlineStatus() {
            return onlineStatus;
        }

        public void setOnlineStatus(String onlineStatus) {
            this.onlineStatus = onlineStatus;
        }

    }
}
