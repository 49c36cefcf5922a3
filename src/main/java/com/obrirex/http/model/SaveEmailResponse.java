/*
 * Holds a JSON reply decoded by Gson with two config fields, a numeric status and a message text.
 * Each private field is bound to its JSON key by @SerializedName, so a Java field can be renamed
 * freely, but changing a key string breaks decoding; the getters and setters only read and write
 * the fields.
 */
package com.obrirex.http.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SaveEmailResponse {

    /**
     * Boxed Integer rather than int, so a reply that lacks this key leaves the field null instead
     * of 0; callers that unbox it into an int must check for null first.
     */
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
        // Returns whatever Gson stored, which is null when the key was absent from the reply.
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
