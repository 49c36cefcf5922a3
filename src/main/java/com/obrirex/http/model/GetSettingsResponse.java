/*
 * Maps the settings reply to a status, a rate kept as text and a Boolean flag.
 */
package com.obrirex.http.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A doctor's call rate and whether new users may call.
 */
public class GetSettingsResponse {

    @Expose
    @SerializedName("status")
    private Integer status;
    @Expose
    @SerializedName("per_min_charges")
    private String perMinCharges;
    /**
     * A Boolean here, while the doctor models read the same key as an Integer; a JSON number such
     * as 1 fails this parse.
     */
    @Expose
    @SerializedName("is_allow_new_user")
    private Boolean isAllowNewUser;

    public Integer getStatus() {
        return status;
    }

    public String getPerMinCharges() {
        return perMinCharges;
    }

    public Boolean getIsAllowNewUser() {
        return isAllowNewUser;
    }

}
