package com.citrus.sdk.classes;

/** Stand-in for the ways Citrus lets a linked user sign in. */
public enum LinkUserSignInType {
    None, SignInTypeMOtpOrPassword, SignInTypeMOtp, SignInTypeEOtpOrPassword, SignInTypeEOtp
}
