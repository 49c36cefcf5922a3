package com.braintreepayments.api.interfaces;

/** Stand-in for Braintree's error listener. */
public interface BraintreeErrorListener {
    void onError(Exception error);
}
