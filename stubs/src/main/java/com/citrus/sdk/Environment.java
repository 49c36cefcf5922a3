package com.citrus.sdk;

/** Stand-in for the Citrus environments. */
public enum Environment {
    SANDBOX, PRODUCTION
}
