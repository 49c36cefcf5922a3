package com.citrus.sdk;

/** Stand-in for a Citrus payment's result. */
public class TransactionResponse {

    private final String message;

    public TransactionResponse(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
