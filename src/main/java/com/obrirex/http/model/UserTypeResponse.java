/*
 * Decoded reply to a user-type query, bound by Gson from config_status, config_msg, userIsDoctor
 * and status. The accessors only copy values in and out, and any key absent from the JSON leaves
 * its field null.
 */
package com.obrirex.http.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class UserTypeResponse {

    @SerializedName("config_status")
    @Expose
    private Integer configStatus;
    @SerializedName("config_msg")
    @Expose
    private String configMsg;
    /**
     * Declared as a String, unlike the Integer flags in the sibling models, so callers must
     * compare it as text, for example "1".equals(getUserIsDoctor()), which also copes with a null
     * value.
     */
    @SerializedName("userIsDoctor")
    @Expose
    private String userIsDoctor;
    @SerializedName("status")
    @Expose
    private Integer status;

    /**
     * 
     * @return
     *     The configStatus
     */
    public Integer getConfigStatus() {
        return configStatus;
    }

    /**
     * 
     * @param configStatus
     *     The config_status
     */
    public void setConfigStatus(Integer configStatus) {
        this.configStatus = configStatus;
    }

    /**
     * 
     * @return
     *     The configMsg
     */
    public String getConfigMsg() {
        return configMsg;
    }

    /**
     * 
     * @param configMsg
     *     The config_msg
     */
    public void setConfigMsg(String configMsg) {
        this.configMsg = configMsg;
    }

    /**
     * 
     * @return
     *     The userIsDoctor
     */
    public String getUserIsDoctor() {
        return userIsDoctor;
    }

    /**
     * 
     * @param userIsDoctor
     *     The userIsDoctor
     */
    public void setUserIsDoctor(String userIsDoctor) {
        this.userIsDoctor = userIsDoctor;
    }

    /**
     * 
     * @return
     *     The status
     */
    public Integer getStatus() {
        return status;
    }

    /**
     * 
     * @param status
     *     The status
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

}
