package com.braintreepayments.api;

import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.models.PayPalRequest;

/** Stand-in for PayPal through Braintree, a billing service: every payment is declined. */
public class PayPal {

    public static void requestOneTimePayment(BraintreeFragment fragment, PayPalRequest request) {
        if (fragment != null && fragment.activity instanceof BraintreeErrorListener) {
            ((BraintreeErrorListener) fragment.activity).onError(new Exception("Payment declined"));
        }
    }
}
