/*
 * Gson maps the balance reply into an integer status and the balance as text. Parse the balance
 * before any arithmetic, and expect null when a key is missing.
 */
package com.obrirex.http.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The Paytm wallet's balance.
 */
public class PaytmBalanceResponse {

    @Expose
    @SerializedName("status")
    private Integer status;
    @Expose
    @SerializedName("balance")
    private String balance;

    public Integer getStatus() {
        return status;
    }

    public String getBalance() {
        return balance;
    }

}
