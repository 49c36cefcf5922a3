/*
 * Holds a JSON reply as Gson maps it: two code and message pairs, config_status with config_msg
 * and status with msg. Keys the reply leaves out stay null in these boxed fields, and a null code
 * throws NullPointerException when unboxed into an int.
 */
package com.obrirex.http.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CashWithdrawlResponse {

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
