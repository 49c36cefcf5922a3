/*
 * Holds a JSON reply as Gson maps it: config_status with config_msg, a status code, two integer
 * flags (is_allow_new_user, is_friend) and a doctor_id string. There is no msg field, so Gson
 * drops any msg key in the reply.
 */
package com.obrirex.http.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CallingFlagsModel {
    @Expose
    @SerializedName("config_status")
    private Integer configStatus;
    @Expose
    @SerializedName("config_msg")
    private String configMsg;
    /**
     * The flags are boxed Integers and this class defines no meaning for their values; a missing
     * key gives null, which throws if unboxed.
     */
    @Expose
    @SerializedName("is_allow_new_user")
    private Integer isAllowNewUser;
    @Expose
    @SerializedName("is_friend")
    private Integer isFriend;
    /**
     * An identifier kept as a string, so leading zeros or non-digit characters pass through
     * untouched.
     */
    @Expose
    @SerializedName("doctor_id")
    private String doctorId;
    @Expose
    @SerializedName("status")
    private Integer status;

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

    public Integer getIsAllowNewUser() {
        return isAllowNewUser;
    }

    public void setIsAllowNewUser(Integer isAllowNewUser) {
        this.isAllowNewUser = isAllowNewUser;
    }

    public Integer getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(Integer isFriend) {
        this.isFriend = isFriend;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
