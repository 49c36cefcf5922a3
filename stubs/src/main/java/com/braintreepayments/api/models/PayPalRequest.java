package com.braintreepayments.api.models;

/** Stand-in for a PayPal one-time payment request. */
public class PayPalRequest {

    private final String amount;

    public PayPalRequest(String amount) {
        this.amount = amount;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * These setters drop their argument, while Braintree's request keeps each one.
     */
    public PayPalRequest currencyCode(String currencyCode) {
        return this;
    }

    public PayPalRequest displayName(String displayName) {
        return this;
    }

    public PayPalRequest landingPageType(String landingPageType) {
        return this;
    }

    public PayPalRequest intent(String intent) {
        return this;
    }
}
