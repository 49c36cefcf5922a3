package com.braintreepayments.api.exceptions;

/** Stand-in for Braintree's bad-authorization exception. */
public class InvalidArgumentException extends Exception {

    public InvalidArgumentException(String message) {
        super(message);
    }
}
