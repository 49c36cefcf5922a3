/*
 * Decoded reply to a wallet logout, with config status, config message, status and message bound
 * from their JSON keys. Gson sets the private fields directly, and the accessors only read and
 * write them.
 */
package com.obrirex.http.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WalletLogoutResponse {

    /**
     * Annotation order is irrelevant to Gson. The Integer type lets a missing key remain null.
     */
    @Expose
    @SerializedName("config_status")
    private Integer configStatus;
    @Expose
    @SerializedName("config_msg")
    private String configMsg;
    @Expose
    @SerializedName("status")
    private Integer status;
    @Expose
    @SerializedName("msg")
    private String msg;

    /**
     * 
     * @return
     *     The configStatus
     */
    public Integer getConfigStatus() {
        // Returns null when the reply had no config_status.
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
