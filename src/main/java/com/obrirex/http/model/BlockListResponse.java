/*
 * Holds a JSON reply as Gson maps it: config and plain status codes with their messages, plus
 * blockUserList, a list of strings.
 */
package com.obrirex.http.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BlockListResponse {
    @Expose
    @SerializedName("config_status")
    private Integer configStatus;
    @Expose
    @SerializedName("config_msg")
    private String configMsg;
    @Expose
    @SerializedName("msg")
    private String msg;
    @Expose
    @SerializedName("status")
    private Integer status;
    /**
     * Starts as an empty ArrayList, so an instance built in code returns an empty list, not null,
     * before any setter runs.
     */
    @Expose
    @SerializedName("blockUserList")
    private List<String> blockUserList = new ArrayList<String>();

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

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public List<String> getBlockUserList() {
        return blockUserList;
    }

    /**
     * Stores the caller's list reference without copying, so the getter then hands back that same
     * list and shares later changes.
     */
    public void setBlockUserList(List<String> blockUserList) {
        this.blockUserList = blockUserList;
    }

}
