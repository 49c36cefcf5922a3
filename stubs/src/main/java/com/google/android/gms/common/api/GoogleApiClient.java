package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for Play services' client: connecting succeeds at once when an API was added, else it
 * fails with API_UNAVAILABLE.
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Api {
    }

    private final Context context;
    private final ConnectionCallbacks callbacks;
    private final OnConnectionFailedListener failedListener;
    private final Api api;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        callbacks = builder.callbacks;
        failedListener = builder.failedListener;
        api = builder.api;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Callbacks run inside connect() itself, unlike Play services, which connects in the
     * background and calls back later; here a connection is never suspended.
     */
    public void connect() {
        if (api != null && callbacks != null) {
            callbacks.onConnected(null);
        } else if (failedListener != null) {
            failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.API_UNAVAILABLE));
        }
    }

    /** The stand-in holds no connection and keeps no listener after connect, so nothing is to close. */
    public void disconnect() {
    }

    public static class Builder {
        private final Context context;
        private ConnectionCallbacks callbacks;
        private OnConnectionFailedListener failedListener;
        private Api api;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            this.failedListener = listener;
            return this;
        }

        /**
         * Only the last API added is kept, while Play services keeps every one.
         */
        public Builder addApi(Api api) {
            this.api = api;
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
