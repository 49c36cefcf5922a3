package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase Instance ID: this install's push token is made here once, as the real
 * service would hand one out.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }
}
