/*
 * Carries the decoded reply to a settings update: config status and message plus a status code and
 * message text, each mapped from its JSON key by @SerializedName. It holds no logic, since its
 * accessors only read and write the four fields.
 */
package com.obrirex.http.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SetSettingsResponse {

    @SerializedName("config_status")
    @Expose
    private Integer configStatus;
    @SerializedName("config_msg")
    @Expose
    private String configMsg;
    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("msg")
    @Expose
    private String msg;

    /**
     * 
     * @return
     *     The configStatus
     */
    public Integer getConfigStatus() {
        // May return null, so compare it with equals or check it before unboxing.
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

    /**
     * 
     * @return
     *     The msg
     */
    public String getMsg() {
        return msg;
    }

    /**
     * 
     * @param msg
     *     The msg
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

}
