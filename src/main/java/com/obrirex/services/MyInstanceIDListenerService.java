/*
 * Handles a new or refreshed Firebase Instance ID token. onTokenRefresh saves the token under
 * gcm_token and hands it to sendRegistrationToServer, which queues an asynchronous registration
 * call carrying the stored auth token. It then subscribes to each topic in TOPICS and sets
 * sent_token_to_server to true. That flag is set as soon as the call is queued, before any server
 * reply arrives.
 */
package com.obrirex.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.obrirex.http.HttpConstants;
import com.obrirex.http.RetroCallback;
import com.obrirex.http.model.AppRegistrationResponse;
import com.obrirex.utils.AppApplication;
import com.obrirex.utils.Constants;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class MyInstanceIDListenerService extends FirebaseInstanceIdService {

    private static final String TAG = "MyInstanceIDLS";

    /**
     * Called when the InstanceID token is generated or updated.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        SharedPreferences sharedPreferences = getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE);
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token received");
        // apply writes asynchronously, but the new value is visible at once to readers of the same
        // preferences.
        sharedPreferences.edit().putString("gcm_token", refreshedToken).apply();
        sendRegistrationToServer(refreshedToken);
        // Subscribe to topic channels
        for (String topic : TOPICS)
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        // Save the state
        sharedPreferences.edit().putBoolean("sent_token_to_server", true).apply();
    }

    /**
     * Sends the registration token to the app server.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        RetroCallback<AppRegistrationResponse> rcb = new RetroCallback<>(null);
        // APP_REGN tags the registration reply for RetroCallback.
        rcb.setRequestId(HttpConstants.ApiRequestCodes.APP_REGN);
        Map<String, String> detailsMap = new HashMap<>();
        // The token is sent under the key app_registration_id, with the stored auth_token, or an
        // empty string when none is stored, as the other argument.
        detailsMap.put("app_registration_id", token);
        Call<AppRegistrationResponse> call = ((AppApplication) getApplication()).getServerApi()
                .getAppRegistered(
                        getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getString("auth_token", ""),
                        detailsMap);
        call.enqueue(rcb);
    }

    private void subscribeTopics(String token) throws IOException {
    }

    /**
     * Being static, the array is initialised at class load, so it is ready before onTokenRefresh
     * loops over it even though it is declared last.
     */
    private static final String[] TOPICS = {"global"};
}
