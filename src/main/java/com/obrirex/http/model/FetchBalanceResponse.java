/*
 * Maps the reply to a status code and the closing balance.
 */
package com.obrirex.http.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The international wallet's balance.
 */
public class FetchBalanceResponse {

    @Expose
    @SerializedName("status")
    private Integer status;
    /**
     * Text, so parse it before any arithmetic; it is null when the key is missing.
     */
    @Expose
    @SerializedName("closing_balance")
    private String closingBalance;

    public Integer getStatus() {
        return status;
    }

    public String getClosingBalance() {
        return closingBalance;
    }

}
