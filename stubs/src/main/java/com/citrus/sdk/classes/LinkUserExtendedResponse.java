package com.citrus.sdk.classes;

/** Stand-in for Citrus's answer to linking a user: how the user may sign in. */
public class LinkUserExtendedResponse {

    private final LinkUserSignInType signInType;
    private final String message;

    public LinkUserExtendedResponse(LinkUserSignInType signInType, String message) {
        this.signInType = signInType;
        this.message = message;
    }

    public LinkUserSignInType getLinkUserSignInType() {
        return signInType;
    }

    public String getLinkUserMessage() {
        return message;
    }
}
