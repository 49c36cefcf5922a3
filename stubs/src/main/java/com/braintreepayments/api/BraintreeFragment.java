package com.braintreepayments.api;

import android.app.Activity;

import com.braintreepayments.api.exceptions.InvalidArgumentException;

/** Stand-in for Braintree's fragment: it keeps the activity that hears the payment's result. */
public class BraintreeFragment {

    final Activity activity;

    private BraintreeFragment(Activity activity) {
        this.activity = activity;
    }

    public static BraintreeFragment newInstance(Activity activity, String authorization) throws InvalidArgumentException {
        if (authorization == null || authorization.isEmpty()) {
            throw new InvalidArgumentException("Client token is required");
        }
        return new BraintreeFragment(activity);
    }
}
