/*
 * Gson maps the client-token reply into an integer status and the token as an opaque string, and
 * each stays null when its key is absent.
 */
package com.obrirex.http.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A Braintree client token for the PayPal flow.
 */
public class PaypalClientTokenResponse {

    @Expose
    @SerializedName("status")
    private Integer status;
    @Expose
    @SerializedName("client_token")
    private String clientToken;

    public Integer getStatus() {
        return status;
    }

    public String getClientToken() {
        return clientToken;
    }

}
