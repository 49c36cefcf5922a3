package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

/**
 * Stand-in for Cognito sign-in (an outside sign-in service): it only keeps the identity pool it
 * was given; the stub storage needs no credentials.
 */
public class CognitoCachingCredentialsProvider {

    private final String identityPoolId;

    public CognitoCachingCredentialsProvider(Context context, String accountId, String identityPoolId,
                                             String unauthRoleArn, String authRoleArn, Regions region) {
        this.identityPoolId = identityPoolId;
    }

    public String getIdentityPoolId() {
        return identityPoolId;
    }
}
