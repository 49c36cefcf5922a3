/*
 * Maps the update-check reply through two nested levels, Response and List, down to one Integer.
 * Each level is null when its key is absent, so check getResponse() and getList() before reading
 * the value.
 */
package com.obrirex.http.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The upgrade decision sits under response.list.
 */
public class AppUpdateModel {

    @Expose
    @SerializedName("status")
    private Integer status;
    @Expose
    @SerializedName("response")
    private Response response;

    public Integer getStatus() {
        return status;
    }

    public Response getResponse() {
        return response;
    }

    public static class Response {

        @Expose
        @SerializedName("list")
        private List list;

        public List getList() {
            return list;
        }
    }

    /**
     * This nested List hides java.util.List inside this class, so any collection type here would
     * need its full name.
     */
    public static class List {

        @Expose
        @SerializedName("upgrade_requirement")
        private Integer upgradeRequirement;

        public Integer getUpgradeRequirement() {
            return upgradeRequirement;
        }
    }

}
