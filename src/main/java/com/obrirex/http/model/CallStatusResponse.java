/*
 * Holds a JSON reply as Gson maps it: a config_status code with config_msg, a call_duration
 * number, a call_status code and a msg text. Unlike the sibling reply classes it has no plain
 * status key.
 */
package com.obrirex.http.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CallStatusResponse {

    @Expose
    @SerializedName("config_status")
    private Integer configStatus;
    @Expose
    @SerializedName("config_msg")
    private String configMsg;
    /**
     * Boxed Integers: a reply lacking either key leaves null here, and unboxing null throws
     * NullPointerException.
     */
    @Expose
    @SerializedName("call_duration")
    private Integer callDuration;
    @Expose
    @SerializedName("call_status")
    private Integer callStatus;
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

    public Integer getCallDuration() {
        return callDuration;
    }

    public void setCallDuration(Integer callDuration) {
        this.callDuration = callDuration;
    }

    public Integer getCallStatus() {
        return callStatus;
    }

    public void setCallStatus(Integer callStatus) {
        this.callStatus = callStatus;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
