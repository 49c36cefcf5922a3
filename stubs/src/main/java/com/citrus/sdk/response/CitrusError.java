package com.citrus.sdk.response;

/** Stand-in for a Citrus error. */
public class CitrusError extends CitrusResponse {

    public CitrusError(String message) {
        super(message);
    }
}
