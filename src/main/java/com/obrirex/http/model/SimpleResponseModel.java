/*
 * Generic reply shape with config status, config message, status and message, filled by Gson
 * through the @SerializedName keys. The JSON keys, not the Java names, decide what gets bound, and
 * an absent key leaves its field null.
 */
package com.obrirex.http.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Suppresses unused-member warnings only; it has no effect when the code runs.
 */
@SuppressWarnings("unused")
public class SimpleResponseModel {

    @Expose
    @SerializedName("config_status")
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
        // A null result means the reply had no config_status key.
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
