/*
 * Holds a JSON reply as Gson maps it: a config_status code with its config_msg text, and a status
 * code with its msg text. The codes are boxed Integers, so a key missing from the reply leaves
 * them null, and unboxing them then throws NullPointerException.
 */
package com.obrirex.http.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppRegistrationResponse {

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

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
