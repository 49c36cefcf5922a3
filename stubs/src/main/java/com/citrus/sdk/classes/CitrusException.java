package com.citrus.sdk.classes;

/** Stand-in for a Citrus SDK exception. */
public class CitrusException extends Exception {

    public CitrusException(String message) {
        super(message);
    }
}
