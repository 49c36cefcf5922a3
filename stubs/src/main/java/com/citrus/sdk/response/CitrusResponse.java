package com.citrus.sdk.response;

/** Stand-in for a Citrus reply. */
public class CitrusResponse {

    private final String message;

    public CitrusResponse(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
