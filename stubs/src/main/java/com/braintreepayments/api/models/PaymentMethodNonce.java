package com.braintreepayments.api.models;

/** Stand-in for a Braintree payment nonce. */
public class PaymentMethodNonce {

    private final String nonce;

    public PaymentMethodNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getNonce() {
        return nonce;
    }
}
