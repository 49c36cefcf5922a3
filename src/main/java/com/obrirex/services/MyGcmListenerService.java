/*
 * Handles incoming Firebase Cloud Messaging data messages. onMessageReceived parses the JSON under
 * the "message" key, branches on its type field, and then updates shared preferences, opens a
 * screen directly when the app is in the foreground, or calls sendNotification. sendNotification
 * maps the type, and for call info the call status, to a target activity and posts a notification
 * whose id also serves as the PendingIntent request code. Call-info messages also queue two server
 * refreshes, and ForegroundCheckTask is run and awaited to choose between opening a screen and
 * posting a notification. The whole dispatch sits inside one try, so any exception is printed and
 * produces no notification.
 */
package com.obrirex.services;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obrirex.R;
import com.obrirex.activities.CallRatingActivity;
import com.obrirex.activities.CallbackEquiryActivity;
import com.obrirex.activities.ChatActivity;
import com.obrirex.activities.DoctorProfileActivity;
import com.obrirex.activities.MainActivity;
import com.obrirex.activities.PendingRequestsActivity;
import com.obrirex.activities.SplashScreenActivity;
import com.obrirex.http.HttpConstants;
import com.obrirex.http.RetroCallback;
import com.obrirex.http.model.CallDetailsModel;
import com.obrirex.http.model.FavouritesModel;
import com.obrirex.utils.AppApplication;
import com.obrirex.utils.Constants;
import com.obrirex.utils.DBUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;

public class MyGcmListenerService extends FirebaseMessagingService {

    private static final String TAG = "MyGcmListenerService";

    private void dispatchMessage(String screen, Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setAction("com.google.android.c2dm.intent.RECEIVE");
        intent.setComponent(new ComponentName(getPackageName(), screen));
    }
    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String from = remoteMessage.getFrom();
        Map<String, String> data = remoteMessage.getData();
        // The payload is one JSON string under the data key "message"; when the key is absent this
        // is null and the JSON handling below is skipped.
        String message = data.get("message");
        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Message: " + message);

        if (from.startsWith("/topics/")) {
            // message received from some topic.
        } else {
            // normal downstream message.
        }

        // Read once and shared by the doc_approve and call_info branches, which both write to it.
        SharedPreferences preferences = getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE);
        try {
            // Only the chat branch overwrites this, using the result of notifyChatMsg.
            boolean showNotification = true;
            if (message == null) {
                String from_pw = remoteMessage.getData().get("message");
                if (from_pw != null && from_pw.equals("1")) {
                }
            } else {
                // A malformed string makes the JSONObject constructor throw, which the outer catch
                // handles, so nothing is shown.
                JSONObject jsonResultData = new JSONObject(message);
                // optString returns "" for a missing key, which is why an empty result falls back
                // to the short key "t". For example, {"t":"text"} yields type "text".
                String type = jsonResultData.optString("type");
                if (type.equals(""))
                    type = jsonResultData.optString("t");
                if (type.equals(MessageType.doc_approve)) {
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putString("is_doctor", "1");
                    edit.putString("is_approved", "1");
                    edit.putString("is_online", "1");// doctor becomes online automatically
                    // commit writes synchronously on this thread, so the doctor flags are on disk
                    // before the notification is posted.
                    edit.commit();// crucial line - changes will not take effect until this function is called.

                    sendNotification(jsonResultData.optString("msg_text"), type, null, null);
                } else if (type.equals(MessageType.call_info)) {
                    // optString gives "" when the status is absent, and that case goes to the else
                    // branch.
                    String doctorCallStatus = jsonResultData.optString("doctorCallStatus");
                    // Both refreshes are queued for every call_info message, whatever the call
                    // status, and run asynchronously.
                    getCallsFromServer();
                    getFavFromServer();
                    if (doctorCallStatus.equals("Connected")) {
                        int call_duration = jsonResultData.optInt("call_duration");
                        // optInt returns 0 when the key is missing, so only a reported duration of
                        // at least 10 leads to a rating. A duration of 9 does nothing and 10
                        // proceeds.
                        if (call_duration > 9) {
                            // get() blocks until the background check finishes, so this line waits
                            // for the AsyncTask result before choosing a path.
                            Boolean isOnForeGround = new ForegroundCheckTask().execute(getApplicationContext()).get();
                            if (isOnForeGround) {
                                Intent intent = new Intent(this, CallRatingActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("is_clinic", jsonResultData.optInt("is_clinic") == 1);
                                intent.putExtra("comm_id", jsonResultData.optInt("communication_id"));
                                startActivity(intent);
                            } else {
                                // When in the background, the rating context is saved in
                                // preferences with rating_notification_clicked set to false, and a
                                // notification is posted instead of opening the screen.
                                SharedPreferences.Editor sp_edit = preferences.edit();
                                sp_edit.putBoolean("rating_notification_clicked", false);
                                sp_edit.putInt("communication_id", jsonResultData.optInt("communication_id"));
                                sp_edit.putBoolean("is_clinic", jsonResultData.optInt("is_clinic") == 1);
                                sp_edit.commit();// crucial line - changes will not take effect until this function is called.
                                sendNotification(jsonResultData.optString("msg_text"), type, null, jsonResultData);
                            }
                        }
                    } else {
                        // The callback enquiry is reached only when dtmf, callback_request_id and
                        // is_clinic are all 0; missing keys also count as 0.
                        if (jsonResultData.optInt("dtmf") == 0 &&
                                jsonResultData.optInt("callback_request_id") == 0 &&
                                jsonResultData.optInt("is_clinic") == 0) {
                            Boolean isOnForeGround = new ForegroundCheckTask().execute(getApplicationContext()).get();
                            if (isOnForeGround) {
                                Intent intent = new Intent(this, CallbackEquiryActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("doctor_id", jsonResultData.optInt("doctorUserId"));
                                intent.putExtra("comm_id", jsonResultData.optInt("communication_id"));
                                startActivity(intent);
                            } else {
                                // In sendNotification only a "Missed" status leads to
                                // CallbackEquiryActivity; any other non-Connected status falls
                                // through to MainActivity.
                                sendNotification(jsonResultData.optString("msg_text"), type, null, jsonResultData);
                            }
                        }
                    }
                } else if (type.equals(MessageType.call_initiate)) {
                    String user_name = jsonResultData.optString("from_user_name");
                    // The bundle is empty, so sendNotification adds no extras and routes
                    // call_initiate to SplashScreenActivity under id 0.
                    Bundle bundle = new Bundle();

                    sendNotification(user_name + " is calling you", type, bundle, null);
                } else if (type.equals(MessageType.pn_chat_image) || type.equals(MessageType.pn_chat_text)) {
                    String senderId = jsonResultData.optString("id");

                    String sendingTime = jsonResultData.optString("sendingTime");
                    // The id joins sender and sending time, for example id "42" and sendingTime
                    // "1000" give "42_1000", and is used to detect a message that is already
                    // stored.
                    String msgId = senderId + "_" + sendingTime;
                    showNotification = notifyChatMsg(msgId, senderId);
                    if (showNotification) {
                        Bundle bundle = new Bundle();
                        bundle.putString("user_id", jsonResultData.optString("id"));
                        bundle.putString("user_name", jsonResultData.optString("n"));
                        bundle.putString("photo_url", jsonResultData.optString("p"));
                        // The text is passed as null because sendNotification builds the title and
                        // text from jsonResultData for chat types.
                        sendNotification(null, type, bundle, jsonResultData);
                    }
                } else if (type.equals(MessageType.friend_request)){
                    sendNotification(jsonResultData.optString("msg_text"), type, null, null);
                } else if (type.equals(MessageType.request_accept)){
                    Bundle bundle = new Bundle();
                    // Stored as a String; the request_accept branch of sendNotification reads it
                    // back with bundle.getString.
                    bundle.putString("doctor_id", jsonResultData.optString("from_user_id"));

                    sendNotification(jsonResultData.optString("msg_text"), type, bundle, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the message is not already in the database and ChatActivity is either
     * inactive or showing a different user. If the chat with this sender is open, or the message
     * already exists, no notification is shown.
     */
    private boolean notifyChatMsg(String msgId, String senderId) {
        if (!DBUtils.checkIfMessageExist(msgId, senderId)) {
            if (!ChatActivity.isActive
                    || !ChatActivity.remoteUserId.equals(senderId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing when msgType is null. Otherwise it chooses the target activity, then the text,
     * title and id, and posts a notification. The request_accept branch needs a non-null bundle,
     * and both call_info branches need a non-null jsonDataObj.
     */
    private void sendNotification(String message, String msgType, Bundle bundle, JSONObject jsonDataObj) {
        if (msgType != null) {
            String notificationContentTitle = "Obrirex App";
            String notificationContentText = message;
            // Types that never set an id share 0, so each such notification replaces the last one
            // shown under 0.
            int notifyId = 0;
            Intent intent;
            if (msgType.equals(MessageType.request_accept)) {
                intent = new Intent(this, DoctorProfileActivity.class);
                intent.putExtra("doctor_id", bundle.getString("doctor_id"));
            } else if (msgType.equals(MessageType.friend_request)){
                intent = new Intent(this, PendingRequestsActivity.class);
            } else if (msgType.equals(MessageType.call_info) &&
                    jsonDataObj.optString("doctorCallStatus").equals("Connected")) {
                intent = new Intent(this, CallRatingActivity.class);
                intent.putExtra("is_clinic", jsonDataObj.optInt("is_clinic") == 1);
                intent.putExtra("comm_id", jsonDataObj.optInt("communication_id"));
                // With the communication id as the id, a later notification for the same call
                // replaces the earlier one.
                notifyId = jsonDataObj.optInt("communication_id");
                notificationContentText = "Rate your Obrirex call";
            } else if (msgType.equals(MessageType.call_info) &&
                    jsonDataObj.optString("doctorCallStatus").equals("Missed")) {
                intent = new Intent(this, CallbackEquiryActivity.class);
                intent.putExtra("doctor_id", jsonDataObj.optInt("doctorUserId"));
                intent.putExtra("is_clinic", jsonDataObj.optInt("is_clinic") == 1);
                intent.putExtra("comm_id", jsonDataObj.optInt("communication_id"));
                notifyId = jsonDataObj.optInt("communication_id");
                notificationContentText = "Couldn't connect with doctor";
            } else if (msgType.equals(MessageType.call_initiate)) {
                intent = new Intent(this, SplashScreenActivity.class);
            } else if (msgType.equals(MessageType.pn_chat_image)
                    || msgType.equals(MessageType.pn_chat_text)) {
                intent = new Intent(this, ChatActivity.class);
                notificationContentTitle = jsonDataObj.optString("n");
                try {
                    // A non-numeric or empty sender id makes parseInt throw, which leaves notifyId
                    // at 0.
                    notifyId = Integer.parseInt(jsonDataObj.optString("id"));
                } catch (Exception e) {
                    // intentionally blank
                }
                if (msgType.equals(MessageType.pn_chat_image)) {
                    notificationContentText = "New Image Received";
                } else {
                    notificationContentText = jsonDataObj.optString("msg");
                }
            } else {
                intent = new Intent(this, MainActivity.class);
            }
            // Bundle extras are added after the branch-specific ones, so any key they share takes
            // the bundle's value.
            if (bundle != null)
                intent.putExtras(bundle);
            // CLEAR_TOP makes an existing instance of the target activity come to the top, closing
            // activities above it, rather than stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The notification's id is the request code, so each notification keeps its own
            // extras; one that replaces another with the same id brings its extras along.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, notifyId, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            // If no default notification sound is set, it tries the ringtone and then the alarm
            // sound; the sound URI may still be null if all three are unset.
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (defaultSoundUri == null) {
                defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                if (defaultSoundUri == null)
                    defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            }

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setContentTitle(notificationContentTitle)
                    .setContentText(notificationContentText)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting with an id that is already showing updates that notification in place.
            notificationManager.notify(notifyId /* ID of notification */, notificationBuilder.build());
        }
    }

    /**
     * These are the wire values of the type field. A type that matches no branch in
     * onMessageReceived produces no notification.
     */
    private interface MessageType {
        String pn_chat_text = "text";
        String pn_chat_image = "download";
        String call_initiate = "call_initiate";
        String doc_approve = "doc_approve";
        String call_info = "call_info";
        String friend_request = "friend_request";
        String request_accept = "request_accept";
        String online_reminder = "online_reminder";
        String call_missed = "call_missed";
        String do_rating = "do_rating";
        String call_complete = "call_complete";
    }

    /**
     * The call is queued asynchronously and the method returns at once. An empty token is sent
     * when no auth_token is stored. GET_CALL_DETAILS tags the reply for RetroCallback.
     */
    private void getCallsFromServer() {
        RetroCallback<CallDetailsModel> rcb = new RetroCallback<>(null);
        rcb.setRequestId(HttpConstants.ApiRequestCodes.GET_CALL_DETAILS);
        // The call is queued asynchronously, so onMessageReceived continues without waiting for
        // the reply.
        Call<CallDetailsModel> call = ((AppApplication) getApplication()).getServerApi()
                .getCallDetails(
                        getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE)
                                .getString("auth_token", ""));
        call.enqueue(rcb);
    }

    /**
     * Same pattern as getCallsFromServer, with reply tag GET_FAVORITES.
     */
    private void getFavFromServer() {
        RetroCallback<FavouritesModel> rcb = new RetroCallback<>(null);
        rcb.setRequestId(HttpConstants.ApiRequestCodes.GET_FAVORITES);
        Call<FavouritesModel> call = ((AppApplication) getApplication()).getServerApi()
                .getFav(
                        getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE)
                                .getString("auth_token", ""));
        call.enqueue(rcb);
    }

    // checks whether the app process is in the foreground
    class ForegroundCheckTask extends AsyncTask<Context, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Context... params) {
            // The application context is used so the check does not hold on to a shorter-lived
            // context.
            final Context context = params[0].getApplicationContext();
            return isAppOnForeground(context);
        }

        /**
         * Returns true when a running process with this package's name has IMPORTANCE_FOREGROUND,
         * and false when none does or when the process list is null.
         */
        private boolean isAppOnForeground(Context context) {
            boolean isOnForeGround = false;

            ActivityManager activityManager =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses =
                    activityManager.getRunningAppProcesses();
            if (appProcesses == null) {
                return false;
            }
            final String packageName = context.getPackageName();
            // The loop does not stop at the first match; a match only ever sets the flag to true,
            // so the result is the same.
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.importance ==
                        ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && appProcess.processName.equals(packageName)) {
                    isOnForeGround = true;
                }
            }
            return isOnForeGround;
        }
    }
}
