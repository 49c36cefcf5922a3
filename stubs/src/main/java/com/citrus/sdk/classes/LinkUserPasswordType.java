package com.citrus.sdk.classes;

/** Stand-in for what a Citrus sign-in is given. */
public enum LinkUserPasswordType {
    None, Otp, Password
}
