/*
 * Runs the chat backend as an Android service. It keeps a PubNub subscription on the user's own
 * inbound channel, stores each incoming message in the local database through DBUtils, and
 * publishes outgoing messages. It also moves chat images to and from S3 through the AWS transfer
 * utility. When a user id is stored, onCreate creates the clients, pulls missed history and then
 * subscribes. On a first login the inbound history is paged to collect sender ids, the
 * blocked-user list is fetched over Retrofit, and the pair channel of each remaining sender is
 * read; later starts only read inbound history after the newest stored message. Transfers are
 * tracked in observerIdMap, keyed by transfer id, so onStateChanged can publish an uploaded image
 * or settle a download's status. Activities bind through LocalBinder and call the public send,
 * page, upload, download and logOut methods.
 */
package com.obrirex.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.obrirex.R;
import com.obrirex.activities.ChatActivity;
import com.obrirex.database.DBInterface;
import com.obrirex.database.DatabaseColumns;
import com.obrirex.http.HttpConstants;
import com.obrirex.http.RetroCallback;
import com.obrirex.http.model.BlockListResponse;
import com.obrirex.http.model.ChatData;
import com.obrirex.http.model.ConversationListDto;
import com.obrirex.utils.AppApplication;
import com.obrirex.utils.Constants;
import com.obrirex.utils.DBUtils;
import com.obrirex.utils.Utils;
import com.pubnub.api.Callback;
import com.pubnub.api.Pubnub;
import com.pubnub.api.PubnubError;
import com.pubnub.api.PubnubException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Handles the Pubnub service operations like sending and receiving messages from server.
 */
public class ChatService extends Service implements TransferListener, RetroCallback.RetroResponseListener<BlockListResponse>, DBInterface.AsyncDbQueryCallback{
    /**
     * Private preferences holding user_id, user_name, photo_url, auth_token, gcm_token and the
     * pn_new_login flag; read throughout the service and written only to clear pn_new_login.
     */
    private SharedPreferences sp;
    /**
     * Main client, used for subscribe, history and publish; it stays null when onCreate finds no
     * user id, until subscribeMessageServer creates it.
     */
    private Pubnub pubnub;
    /**
     * Second client with its own key pair; only the ten-argument sendChatMessage publishes through
     * it.
     */
    private Pubnub pushPubnub;
    /**
     * Filled from string resources by initMessagingInstance each time the clients are built.
     */
    private static String PUBLISH_KEY;
    private static String SUBSCRIBE_KEY;
    private static String PUSH_PUBLISH_KEY;
    private static String PUSH_SUBSCRIBE_KEY;
    /**
     * A value of 0 means no logged-in user, and onCreate then skips all messaging setup.
     */
    private int localUserId;
    /**
     * Decimal string of localUserId; other users publish to this channel, using the numeric id as
     * the channel name.
     */
    private String inbound_channel;
    /**
     * Page size for pair-channel history; a page that comes back exactly this long is taken to
     * mean older messages may remain.
     */
    private int fetch_size=30;
    /**
     * Compared with the inbound history page length. That request passes count -1 and so gets the
     * server's default page size; a full page triggers another fetch.
     */
    private int max_size=100;
    /**
     * Sender ids seen while scanning the inbound history on first login; created lazily and then
     * pruned of blocked ids in onResponse.
     */
    private Set<String> idSet;
    /**
     * Static map from transfer observer id to the ChatData of that transfer; upload and download
     * add entries, and onStateChanged removes them on COMPLETED or FAILED.
     */
    public static Map<Integer, ChatData> observerIdMap = new HashMap<>();

    private ServiceCallbacks serviceCallbacks;
    /**
     * Handed to every binding client by onBind.
     */
    IBinder mBinder = new LocalBinder();


    /**
     * START_STICKY asks the system to recreate the service after it is killed; the new instance
     * runs onCreate again, which reloads the user and redoes the setup.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        // The three calls below depend on this order: history and subscription both need pubnub
        // and inbound_channel set by initMessagingInstance.
        super.onCreate();
        sp = getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE);
        localUserId = sp.getInt("user_id", 0);
        if (localUserId != 0) {
            initMessagingInstance();            //First create the instance
            fetchPendingMessages();             //Fetch old messages
            subscribeMessageServer();           //Subscribe for receiving new messages
        }
    }

    /**
     * Builds both clients from resource keys and derives the inbound channel; it must run after
     * localUserId has been read.
     */
    private void initMessagingInstance() {

        PUBLISH_KEY = getResources().getString(R.string.pubnub_publish_key);
        SUBSCRIBE_KEY = getResources().getString(R.string.pubnub_subscribe_key);
        PUSH_PUBLISH_KEY = getResources().getString(R.string.pubnub_publish_key2);
        PUSH_SUBSCRIBE_KEY = getResources().getString(R.string.pubnub_subscribe_key2);
        pubnub = new RelayPubnub(PUBLISH_KEY, SUBSCRIBE_KEY);
        pushPubnub = new RelayPubnub(PUSH_PUBLISH_KEY, PUSH_SUBSCRIBE_KEY);

        // For example, user 42 listens on channel "42".
        inbound_channel = "" + localUserId;
    }

    /**
     * Chooses between the first-login rescan and an incremental fetch. pn_new_login defaults to
     * true and becomes false only once onResponse or onFailure finishes the first-login chain.
     */
    private void fetchPendingMessages() {
        boolean isNewLogin = sp.getBoolean("pn_new_login", true);
        if (isNewLogin) {
            fetchHistory(-1, -1, true);
        } else {
            // End bound is the newest stored incoming timestamp, so only messages after it are
            // expected; -1 is used when nothing is stored.
            fetchHistory(-1, getLastUpdatedTime(), false);
        }
    }

    /**
     * Bounds of zero or less all collapse to -1, the same value the other history calls pass for
     * an open end.
     */
    private void fetchHistory(long startTime, long endTime, final boolean newLogin) {
        final long start, end;
        if (startTime <= 0)
            start = -1;
        else
            start = startTime;
        if (endTime <= 0)
            end = -1;
        else
            end = endTime;

        // First login: pages are only scanned for sender ids here, and the messages themselves are
        // read later from each pair channel.
        if (newLogin)
        {
            Callback historyCallbackNewLogin = new Callback() {
                @Override
                public void successCallback(String channel, Object response) {
                    //Gets the list of pending messages, so that hybrid channels can be listened
                    scanMessagesForId(response);
                    // A page of exactly max_size means more may exist, so the fetch repeats from
                    // the start timetoken of this page. Any shorter page ends the paging and moves
                    // on to the blocked-list request.
                    if (getMessageCount(response) == max_size) {        //If atleast 100 messages are received, there may be more messages
                        fetchHistory(getStartTime(response), -1, true);
                    }
                    else
                    {
                        //Remove blocked numbers from the set and fetch hybrid channel messages
                        removeBlockedUsers();
                    }
                }
            };

            // Count -1 leaves the page size to the server; the last flag asks for timetokens, so
            // each element is an object with message and timetoken fields.
            pubnub.history(inbound_channel, start, end, -1, false, true, historyCallbackNewLogin);
        }
        else
        {
            Callback historyCallbackOldLogin = new Callback() {
                @Override
                public void successCallback(String channel, Object response) {

                    // Notifications are suppressed for history so that missed messages do not each
                    // raise an alert on startup.
                    processHistoryMessages(channel, response, true);
                }
            };

            pubnub.history(inbound_channel, start, end, -1, false, true, historyCallbackOldLogin);
        }

    }

    /**
     * Adds the "id" field of every message in a history page to idSet. A message without an id
     * adds "" to the set. Any parse error stops the scan of that page silently, but the ids
     * gathered before it stay in the set.
     */
    private void scanMessagesForId(Object response) {
        if(idSet==null)
            idSet = new HashSet<>();
        // Element 0 of a history response is the message array; the message field may be an object
        // or a string, and optString turns it into text for re-parsing.
        JSONArray array = (JSONArray) response;
        try {
            JSONArray messageArray = array.getJSONArray(0);
            int msgCount = messageArray.length();
            for (int i = 0; i < msgCount; i++) {
                JSONObject messageObject = messageArray.getJSONObject(i);
                String jsonStr = messageObject.optString("message");
                JSONObject msgJSON = new JSONObject(jsonStr);
                String id = msgJSON.optString("id");
                idSet.add(id);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Processes every message of a history response, optionally without generating notifications.
     */
    private void processHistoryMessages(String channel, Object response, boolean suppressNotification) {

        // Each element is handed over with its own timetoken, so stored rows keep server time; a
        // malformed element ends the loop, and messages already processed stay stored.
        JSONArray array = (JSONArray) response;
        try {
            JSONArray messageArray = array.getJSONArray(0);
            int msgCount = messageArray.length();
            for (int i = 0; i < msgCount; i++) {
                JSONObject messageObject = messageArray.getJSONObject(i);
                processIncomingMessage(channel, messageObject.optString("message"), messageObject.optString("timetoken"), suppressNotification);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads the latest fetch_size messages of every pair channel found on first login and sets
     * each conversation's load-more flag to 1 when the page is full, otherwise to 0.
     */
    private void fetchHybridChannelMessagesForNewLogin() {

        if(idSet!=null) {
            for(String id: idSet) {
                int idInt = 0;
                try {
                    // An id that does not parse falls back to 0 and still gets a request, for
                    // example on channel "42-0" for user 42.
                    idInt = Integer.parseInt(id);
                } catch (Exception e) {
                }

                final int idIntFinal = idInt;

                // For user 42 and sender "7" this is "42-7".
                String hybridChannel = getHybridChannel(idIntFinal);
                Callback historyCallback = new Callback() {
                    @Override
                    public void successCallback(String channel, Object response) {
                        processHistoryMessages(channel, response, true);
                        // A full page of 30 sets load-more to 1; 29 or fewer sets it to 0, so the
                        // list stops offering older messages.
                        if (getMessageCount(response) == fetch_size) {
                            DBUtils.updateChatListForLoadMore(idIntFinal, 1);
                        }
                        else
                            DBUtils.updateChatListForLoadMore(idIntFinal, 0);
                    }
                };

                pubnub.history(hybridChannel, -1, -1, fetch_size, false, true, historyCallback);
            }
        }
    }

    /**
     * Pages a single conversation backwards: the same handling as the first-login pair fetch, but
     * the request starts at the given timetoken. A non-numeric id falls back to 0.
     */
    public void getMoreMessages(String id, long start)
    {
        int idInt=0;
        try {
            idInt = Integer.parseInt(id);
        } catch (Exception e) {}

        final int idIntFinal = idInt;
        String hybridChannel = getHybridChannel(idIntFinal);

            Callback historyCallback = new Callback() {
                @Override
                public void successCallback(String channel, Object response) {
                    processHistoryMessages(channel, response, true);
                    if (getMessageCount(response) == fetch_size) {
                        DBUtils.updateChatListForLoadMore(idIntFinal, 1);
                    }
                    else
                        DBUtils.updateChatListForLoadMore(idIntFinal, 0);
                }
            };

            // Start is the timetoken to page back from, usually that of the oldest message on
            // screen; -1 leaves the end open.
            pubnub.history(hybridChannel, start, -1, fetch_size, false, true, historyCallback);

    }

    /**
     * Resends rows DBUtils reports as unsent. Rows lacking either a local id or a remote id are
     * passed over.
     */
    private void pushPendingMessages() {
        ArrayList<ChatData> chatDataArrayList = DBUtils.getUnsentChatList();
        for (ChatData chatData : chatDataArrayList) {
            int localDbChatId = chatData.localChatId;
            int remoteId = chatData.remoteUserId;
            if (localDbChatId != 0 && remoteId != 0)
            {
                // Passing the existing row id means the ten-argument overload skips the insert,
                // because it only inserts for -1.
                sendChatMessage(chatData, localDbChatId, remoteId, Constants.ReadStatus.READ, localUserId+"", sp.getString("user_name", "User"), sp.getString("photo_url", ""), "");
            }
        }
    }

    /**
     * Makes the inbound channel the client's only subscription and moves push registration to it.
     * The client is created first if onCreate skipped it.
     */
    private void subscribeMessageServer() {

        try {
            if (pubnub == null) {
                initMessagingInstance();
            }

            // Captured before unsubscribeAll so push can still be disabled on the channels that
            // were subscribed before.
            String[] subscribedList = pubnub.getSubscribedChannelsArray();
            pubnub.unsubscribeAll();
            pubnub.subscribe(inbound_channel, new Callback() {
                @Override
                public void successCallback(String channel, Object message, String timeToken) {
                    // Live messages pass false, so they can raise notifications, unlike history.
                    processIncomingMessage(channel, message, timeToken, false);
                }

                @Override
                public void errorCallback(String channel, PubnubError error) {
                    System.out.println("PubNub: " + error.getErrorString());
                }
            });

            String gcmToken = sp.getString("gcm_token", null);
            if (gcmToken != null) {
                // Push is disabled on the old channels before it is enabled on the inbound one, so
                // the stored token ends up registered for this user's channel.
                pubnub.disablePushNotificationsOnChannels(subscribedList, gcmToken);
                pubnub.enablePushNotificationsOnChannel(inbound_channel, gcmToken, new Callback() {
                    @Override
                    public void successCallback(String channel, Object message, String timeToken) {
                        //Enabled PN on channel and PN is active
                    }

                    @Override
                    public void errorCallback(String channel, PubnubError error) {
                    }
                });
            }
        } catch (PubnubException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the asynchronous blocked-list request; its result arrives in onResponse or onFailure
     * of this service, which both continue the first-login chain.
     */
    private void removeBlockedUsers() {
        //Failures are ignored, as receiving the blocked users is not an important task.
        RetroCallback<BlockListResponse> rcb = new RetroCallback<>(this);
        // The request code lets onResponse tell this reply apart from other requests.
        rcb.setRequestId(HttpConstants.ApiRequestCodes.GET_BLOCK_USER_LIST);
        AppApplication app = (AppApplication) getApplication();
        Call<BlockListResponse> call = app.getServerApi().getBlockedUserList(sp.getString("auth_token", ""));
        call.enqueue(rcb);
    }

    /**
     * The binder gives bound clients the service instance itself, so this works only for clients
     * in the same process.
     */
    @Override
    public IBinder onBind(Intent intent) {
        //Return the communication channel to the service.
        return mBinder;
    }

    /**
     * Progress is not tracked; only onStateChanged reacts to transfers.
     */
    @Override
    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

    }

    @Override
    public void onError(int id, Exception ex) {

    }

    public interface ServiceCallbacks {
        void doSomething();
    }

    /**
     * Replaces any earlier callbacks; passing null clears them.
     */
    public void setCallbacks(ServiceCallbacks callbacks) {
        this.serviceCallbacks = callbacks;
    }


    /**
     * Stores one message from a subscribed channel. The message id is the sender id and
     * sendingTime joined by "_", which matches the id the sender writes in
     * updateMessageIdAfterTransfer, so live and history copies are recognised as one. Messages
     * from other users that are not blocked update the conversation list, are stored, and may
     * start a download or raise a notification. The user's own messages from another device are
     * stored under the remote id taken from the channel name. An empty sender id is dropped.
     */
    private void processIncomingMessage(String channel, Object message, String pubnubTimestamp, boolean suppressNotification) {
        //Check if currently subscribed

        if (isCurrentlySubscribed(channel)) {
            try {
                // Stays "" when the timetoken cannot be parsed, and that empty value reaches the
                // conversation list unchanged.
                String millis="";
                JSONObject jsonObject = new JSONObject(message.toString());

                String finalMessage = jsonObject.optString("msg");
                String senderId = jsonObject.optString("id");
                String typeStr = jsonObject.optString("t");
                String name = jsonObject.optString("n");
                String city = jsonObject.optString("c");
                String photo = jsonObject.optString("p");
                String sendingTime = jsonObject.optString("sendingTime");

                // For example, sender "7" with sendingTime "1234" gives "7_1234".
                String msgId = senderId + "_" + sendingTime;

                try {
                    // PubNub timetokens count tenths of a microsecond, so dividing by 10000 gives
                    // milliseconds: 12345670000 becomes "1234567".
                    millis = (Long.parseLong(pubnubTimestamp) / 10000) + "";
                } catch (Exception e) {
                }
                // Duplicates are dropped here, so history that overlaps messages already received
                // live adds no second row.
                if (!DBUtils.checkIfMessageExist(msgId, senderId))
                {

                    //Incoming message
                    int senderIdInt = 0;
                    try {
                        // A non-numeric sender id becomes 0 for the blocked check and the
                        // conversation update.
                        senderIdInt = Integer.parseInt(senderId);
                    } catch (Exception e) {
                    }


                    // Three conditions must hold: a sender id is present, it is not this user, and
                    // the sender is not in the local block list.
                    if (!senderId.equals("") && !senderId.equals(localUserId + "")&& !DBUtils.isUserBlocked(senderIdInt)) {
                        boolean isImage = getMsgType(typeStr, true)==Constants.MsgType.IMAGE_IN;
                        String previewText = isImage?"Image":finalMessage;
                        //Update chat list
                        if (DBUtils.updateChatList(senderIdInt, millis, photo, previewText) == 0)        //If no updated row exists
                        {
                            ConversationListDto conversationList = new ConversationListDto(senderId, name, "", city, photo, 0, "0", "0", 0, 0, 0, -1 , millis, previewText);
                            DBUtils.insertConversationList(conversationList);
                        }

                        // Images start as CAN_BE_DOWNLOADED unless the file already exists in the
                        // incoming directory, in which case they count as received.
                        int transferStatus = Constants.MsgStatus.RECEIVED;
                        if (isImage) {
                            File directory = Utils.getIncomingDirectory(ChatService.this);
                            File mypath = new File(directory.getPath(), Utils.getFileNameFromChatText(finalMessage));
                            if (mypath != null && !mypath.exists())
                                transferStatus = Constants.MsgStatus.CAN_BE_DOWNLOADED;
                        }
                        //If chat activity is active for the same user chat
                        if (ChatActivity.isActive && ChatActivity.remoteUserId.equals(senderId)) {
                            DBUtils.insertIncomingChat(finalMessage, senderId, msgId, transferStatus, Constants.ReadStatus.READ, getMsgType(typeStr, true), pubnubTimestamp);
                            if (isImage)
                                download(finalMessage, msgId, Constants.MsgType.IMAGE_IN);    //Dont send notif, if the activity is active for the same user chat
                        } else {
                            // The unread count rises only when the insert returns a positive row
                            // id.
                            if (DBUtils.insertIncomingChat(finalMessage, senderId, msgId, transferStatus, Constants.ReadStatus.UNREAD, getMsgType(typeStr, true), pubnubTimestamp) > 0)
                                DBUtils.increaseUnreadCount(senderId, previewText);                //Increase unread count

                            //Notification generation
                            if (!suppressNotification)
                                generateNotification(DBUtils.getConversationName(senderId), finalMessage, getMsgType(typeStr, true));
                        }
                    } else if (!senderId.equals("") && senderId.equals(localUserId + "")) {
                        //This block is for incoming messages from the same user, from other device
                        int transferStatus = Constants.MsgStatus.DELIVERED;
                        boolean isImage = getMsgType(typeStr, false)==Constants.MsgType.IMAGE_OUT;
                        if (isImage)
                        {
                            File directory = Utils.getOutgoingDirectory(ChatService.this);
                            File mypath = new File(directory.getPath(), Utils.getFileNameFromChatText(finalMessage));
                            if (mypath != null && !mypath.exists())
                                transferStatus = Constants.MsgStatus.CAN_BE_DOWNLOADED;
                        }
                        // For user 42, "42-7" yields "7". The inbound channel "42" yields "", so
                        // the user's own messages are only stored when they arrive on a pair
                        // channel.
                        String remoteUserIdStr = getRemoteUserId(channel);

                        if(remoteUserIdStr != null && !remoteUserIdStr.equals("")) {
                            DBUtils.insertIncomingChat(finalMessage, remoteUserIdStr, msgId, transferStatus, Constants.ReadStatus.READ, getMsgType(typeStr, false), pubnubTimestamp);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isCurrentlySubscribed(String channel) {
        // Accepts the inbound channel and any pair channel that begins or ends with it. For user
        // 42, "42", "42-7" and "9-42" all pass, while null or blank names fail.
        return channel != null && !channel.trim().equals("") && (channel.equals(inbound_channel) || channel.startsWith(inbound_channel) || channel.endsWith(inbound_channel));
    }

    /**
     * Maps the wire type to a local type: "text" and "download" pick the text or image constant
     * for the given direction, and any other value, including null, gives TEXT_IN.
     */
    private int getMsgType(String typeStr, boolean isIncoming)
    {
        int msgType = Constants.MsgType.TEXT_IN;
        if (typeStr != null && typeStr.equals("text")) {
            //Plain text
            if (isIncoming)
                msgType = Constants.MsgType.TEXT_IN;
            else
                msgType = Constants.MsgType.TEXT_OUT;
        } else if (typeStr != null && typeStr.equals("download")) {
            //Image message
            if (isIncoming)
                msgType = Constants.MsgType.IMAGE_IN;
            else
                msgType = Constants.MsgType.IMAGE_OUT;
        }
        return msgType;
    }

    public void sendChatMessage(ChatData chatData, int localDbChatId, int remoteUserID, int readStatus,
                                String localUserIdStr, String localUserName, String localUserPhoto, String city) {
        // Convenience form that leaves the remote name and photo null, which only matter when a
        // new conversation row must be created.
        sendChatMessage(chatData, localDbChatId, remoteUserID, readStatus, localUserIdStr, localUserName,
                localUserPhoto, city, null, null);
    }

    /**
     * Sends one message. A localDbChatId of -1 means the message is new, so it is inserted and the
     * conversation list updated; any other value is taken as an existing row. The plain payload
     * goes to the pair channel, and a success there marks the row delivered with the server
     * timetoken. A copy with push sections goes to the recipient's inbound channel through both
     * clients.
     */
    public void sendChatMessage(ChatData chatData, int localDbChatId, int remoteUserID, int readStatus,
                                String localUserIdStr, String localUserName, String localUserPhoto, String city, String remoteUserName, String remoteUserPhoto) {
        JSONObject messageObject = new JSONObject();
        String hybrid_channel = getHybridChannel(remoteUserID);
        String outbound_channel = remoteUserID + "";

        // A missing sender id string falls back to the id this service loaded from preferences.
        if (localUserIdStr == null || localUserIdStr.equals("")) {
            localUserIdStr = localUserId + "";
        }
        long localChatId = localDbChatId;

        if (localDbChatId == -1) {
            localChatId = DBUtils.insertChat(chatData, remoteUserID, readStatus);
            //Check if conversation list has no entry, update otherwise
            String previewText = (chatData.type == Constants.MsgType.IMAGE_OUT)?"Image":chatData.textChat;
            // Null time and photo leave those columns out of the update; only the preview changes.
            int updateCount = DBUtils.updateChatList(remoteUserID, null, null, previewText);
            if (updateCount == 0) {
                //Insert last message date time
                ConversationListDto conversationListDto = new ConversationListDto(remoteUserID + "", remoteUserName, "", city, remoteUserPhoto, 0, "0", "0", 0, 0, 0, -1, null ,previewText);
                DBUtils.insertConversationList(conversationListDto);
            }
        }

        // The row id is narrowed to int; it is also sent as "lid" in the payload.
        chatData.localChatId = (int) localChatId;
        final int finalLocalChatId = (int) localChatId;
        try {
            if (chatData.type == Constants.MsgType.IMAGE_OUT) {
                //New Image
                messageObject.put("t", "download");
            } else {
                //New Text
                messageObject.put("t", "text");
            }
            messageObject.put("msg", chatData.textChat);
            messageObject.put("id", localUserIdStr);
            messageObject.put("n", localUserName);
            messageObject.put("c", city);
            messageObject.put("p", localUserPhoto);
            messageObject.put("lid", "" + chatData.localChatId);
            long sendingTime = System.currentTimeMillis();
            messageObject.put("sendingTime", "" + sendingTime);

            // A copy made through a string round trip, so adding pn_gcm and pn_apns leaves
            // messageObject itself, which goes to the pair channel, without those keys.
            JSONObject pnMessageObject = new JSONObject(messageObject.toString());

            //GCM
            JSONObject dataObject = new JSONObject();
            // pn_gcm carries the full payload under data.message for Android push, and pn_apns
            // carries the aps alert fields for iOS; PubNub forwards these to the respective push
            // services.
            dataObject.put("message", messageObject);
            JSONObject pnGcmObject = new JSONObject();
            pnGcmObject.put("data", dataObject);
            pnMessageObject.put("pn_gcm", pnGcmObject);

            //APNS
            JSONObject apsObject = new JSONObject();
            apsObject.put("badge", "1");
            if (chatData.type == Constants.MsgType.IMAGE_OUT) {
                apsObject.put("alert", localUserName + " sent you an image");
                apsObject.put("t", "download");
            } else {
                apsObject.put("alert", localUserName + " : " + chatData.textChat);
                apsObject.put("t", "text");
            }

            apsObject.put("id", localUserIdStr);
            apsObject.put("n", localUserName);
            apsObject.put("p", localUserPhoto);
            apsObject.put("sound", "default");

            JSONObject pnApnsObject = new JSONObject();
            pnApnsObject.put("aps", apsObject);
            pnMessageObject.put("pn_apns", pnApnsObject);

            // Built from the same sendingTime that goes in the payload, so the receiver, which
            // joins id and sendingTime, derives the same id.
            final String msgId = localUserIdStr + "_" + sendingTime;

            pubnub.publish(hybrid_channel, messageObject, new Callback() {
                @Override
                public void successCallback(String channel, Object message) {
                    JSONArray messageObject = (JSONArray) message;
                    String timeStamp = "";
                    try {
                        // The third element of a publish reply is the timetoken the server
                        // assigned; if it is missing the row keeps its earlier status and time.
                        timeStamp = messageObject.getString(2);
                    } catch (Exception e) {
                    }
                    if (!timeStamp.equals(""))
                        updateMessageIdAfterTransfer(finalLocalChatId, msgId, timeStamp, Constants.MsgStatus.DELIVERED);
                }
            });
            // This copy reaches the recipient's live subscription, while the pair-channel copy
            // above is what history fetches read later.
            pubnub.publish(outbound_channel, pnMessageObject, new Callback() {
                @Override
                public void successCallback(String channel, Object message, String timeToken) {
                }
            });

            //Send push notification through the second pubnub account
            pushPubnub.publish(outbound_channel, pnMessageObject, new Callback() {
                @Override
                public void successCallback(String channel, Object message, String timeToken) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends using the sender details stored in preferences. It differs from the longer overload in
     * three ways: it inserts when localChatId is zero or less, it fixes sendingTime before the
     * insert, and it publishes only through the main client.
     */
    public void sendChatMessage(ChatData chatData){
        //chatData contains localDbChatId, remoteUserID, readStatus, remote name, remote photo, localUserIdStr, localUserName, localUserPhoto, city, msg type, ImagePath remotePath

        String localUserIdStr = sp.getInt("user_id", 0) + "";
        String localUserName = sp.getString("user_name", "");
        String localUserPhoto = sp.getString("photo_url", "");
        long localDbChatId = chatData.localChatId;
        int remoteUserID = chatData.remoteUserId;
        String remoteUserName = chatData.remoteUserName;
        String remoteUserPhoto = chatData.remoteUserPhoto;
        String city = chatData.city;
        int readStatus = chatData.readStatus;

        final String hybrid_channel = getHybridChannel(remoteUserID);
        String outbound_channel = remoteUserID + "";
        String previewText = (chatData.type == Constants.MsgType.IMAGE_OUT)?"Image":chatData.textChat;
        String typeText = (chatData.type == Constants.MsgType.IMAGE_OUT)?"download":"text";
        final long sendingTime = System.currentTimeMillis();
        // For user 42 at millisecond 1234 this is "42_1234".
        final String msgId = localUserIdStr + "_" + sendingTime;

        if (localDbChatId <= 0) {
            localDbChatId = DBUtils.insertChat(chatData, remoteUserID, readStatus);
            //Check if conversation list has no entry, update otherwise
            int updateCount = DBUtils.updateChatList(remoteUserID, null, null, previewText);
            if (updateCount == 0) {
                //Insert last message date time
                ConversationListDto conversationListDto = new ConversationListDto(remoteUserID + "", remoteUserName, "", city, remoteUserPhoto, 0, "0", "0", 0, 0, 0, -1, null ,previewText);
                DBUtils.insertConversationList(conversationListDto);
            }
            // Written back so that the "lid" field below carries the new row id.
            chatData.localChatId = (int)localDbChatId;
        }

        final int finalLocalChatId = (int)localDbChatId;

        try {
            JSONObject messageObject = new JSONObject();
            messageObject.put("t", typeText);
            messageObject.put("msg", chatData.textChat);
            messageObject.put("id", localUserIdStr);
            messageObject.put("n", localUserName);
            messageObject.put("c", city);
            messageObject.put("p", localUserPhoto);
            messageObject.put("lid", "" + chatData.localChatId);
            messageObject.put("sendingTime", "" + sendingTime);

            JSONObject pnMessageObject = new JSONObject(messageObject.toString());

            //GCM
            JSONObject dataObject = new JSONObject();
            dataObject.put("message", messageObject);
            JSONObject pnGcmObject = new JSONObject();
            pnGcmObject.put("data", dataObject);
            pnMessageObject.put("pn_gcm", pnGcmObject);

            //APNS
            JSONObject apsObject = new JSONObject();
            apsObject.put("badge", "1");
            if (chatData.type == Constants.MsgType.IMAGE_OUT) {
                apsObject.put("alert", localUserName + " sent you an image");
                apsObject.put("t", "download");
            } else {
                apsObject.put("alert", localUserName + " : " + chatData.textChat);
                apsObject.put("t", "text");
            }

            apsObject.put("id", localUserIdStr);
            apsObject.put("n", localUserName);
            apsObject.put("p", localUserPhoto);
            apsObject.put("sound", "default");

            JSONObject pnApnsObject = new JSONObject();
            pnApnsObject.put("aps", apsObject);
            pnMessageObject.put("pn_apns", pnApnsObject);

            pubnub.publish(hybrid_channel, messageObject, new Callback() {
                @Override
                public void successCallback(String channel, Object message) {
                    JSONArray messageObject = (JSONArray) message;
                    String pubNubTimeStamp = "";
                    try {
                        pubNubTimeStamp = messageObject.getString(2);
                    } catch (Exception e) {
                    }
                    if (!pubNubTimeStamp.equals(""))
                        updateMessageIdAfterTransfer(finalLocalChatId, msgId , pubNubTimeStamp, Constants.MsgStatus.DELIVERED);
                }
            });
            pubnub.publish(outbound_channel, pnMessageObject, new Callback() {
                @Override
                public void successCallback(String channel, Object message, String timeToken) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows one notification per conversation. The numeric user id serves as both the notification
     * id and the PendingIntent request code, so a newer message replaces the older notification.
     * FLAG_CANCEL_CURRENT makes the intent carry the current extras. A non-numeric id falls back
     * to 0, and a null conversation shows nothing.
     */
    private void generateNotification(ConversationListDto conversationData, String msg_text, int msgType) {
        if (conversationData != null) {
            int notificationId = 0;
            try {
                notificationId = Integer.parseInt(conversationData.getUser_id());
            } catch (Exception e) {
            }
            if (msgType == Constants.MsgType.IMAGE_IN)
                msg_text = "New Image Received";

            Intent notificationIntent = new Intent(this, ChatActivity.class);
            notificationIntent.setAction(Intent.ACTION_MAIN);
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

            Bundle bundle = new Bundle();
            // These extras tell ChatActivity which conversation to open when the notification is
            // tapped.
            bundle.putString("user_id", conversationData.getUser_id());
            bundle.putString("user_name", conversationData.getName());
            bundle.putString("photo_url", conversationData.getPhoto());
            notificationIntent.putExtras(bundle);

            PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            //Generate notification
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (alarmSound == null) {
                alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);

                if (alarmSound == null) {
                    alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                }
            }

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.notification_icon)
                            .setContentTitle(conversationData.getName())
                            .setContentIntent(pendingIntent)
                            .setPriority(Notification.PRIORITY_HIGH)
                            .setContentText(msg_text)
                            .setAutoCancel(true)
                            .setSound(alarmSound)
                            .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);

            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            mNotificationManager.notify(notificationId, mBuilder.build());
        }
    }

    /**
     * The larger id always comes first, so both users derive the same name: user 42 talking to 7
     * and user 7 talking to 42 both get "42-7".
     */
    private String getHybridChannel(int remoteUserId) {
        return localUserId > remoteUserId ? (localUserId + "-" + remoteUserId) : (remoteUserId + "-" + localUserId);
    }

    /**
     * Returns -1 when no incoming message is stored or the stored value does not parse, which
     * fetchHistory treats as an open end.
     */
    private long getLastUpdatedTime() {
        String updatedTimeStr = DBUtils.getLatestIncomingMessageTimestamp();
        long updatedTime = -1;
        try {
            updatedTime = Long.parseLong(updatedTimeStr);
        } catch (Exception e) {

        }

        return updatedTime;
    }

    /**
     * Returns the last token that differs from the local id: "42-7" gives "7" for user 42, and a
     * name without "-" such as "42" gives "".
     */
    private String getRemoteUserId(String hybridChannel)
    {
        String remoteUserIdStr = "";
        String[] tokens = hybridChannel.split("-");
        for (int i = 0; i < tokens.length; i++) {
            if (!tokens[i].equals(localUserId + ""))
                remoteUserIdStr = tokens[i];
        }
        return remoteUserIdStr;
    }

    /**
     * Stores an outgoing image row before the upload starts, then uploads the file under "/" plus
     * the file name. The ChatData is kept in observerIdMap so onStateChanged can publish the
     * message once the upload completes.
     */
    public void upload(final Uri imageCaptureUri, String imageFileName, int remoteUserId) {
        String prefix = "/";      //S3 specific format
        ChatData cd = new ChatData();
        cd.textChat = prefix + imageFileName;
        cd.type = Constants.MsgType.IMAGE_OUT;
        // Milliseconds times 10000 matches the timetoken scale, so 1234 ms becomes "12340000" and
        // the row sorts among server-timed messages.
        cd.pubNubTimeStamp = ((System.currentTimeMillis() * 10000) + "");     //This is done to simulate PubNub timestamp format
        cd.remoteUserId = remoteUserId;
        cd.transferStatus = Constants.MsgStatus.SENDING;

        //Insert image only locally. Hence it is always read.
        long localChatId = DBUtils.insertChat(cd, remoteUserId, Constants.ReadStatus.READ);
        // A null time is passed to DBUtils, with the stated aim of moving the conversation to the
        // top of the home screen.
        DBUtils.updateConversationDateTime(remoteUserId, null); //Update conversation date time so that new image appears on home screen
        cd.localChatId = (int) localChatId;
        // The bucket name is lowercased with Locale.US so that locale-specific case rules cannot
        // change it.
        TransferObserver transferObserver = AppApplication.getTransferUtility().upload(
                getResources().getString(R.string.BUCKET_NAME).toLowerCase(Locale.US), prefix + imageFileName,
                new File(imageCaptureUri.getPath()));
        transferObserver.setTransferListener(this);
        observerIdMap.put(transferObserver.getId(), cd);
    }

    //Here completeMsg is a combo of prefix and filename
    public void download(String completeMsg, String messageId, int msgType) {
        File mypath = null;
        File directory = null;
        if (msgType == Constants.MsgType.IMAGE_OUT) {
            //Outgoing image receiving
            directory = Utils.getOutgoingDirectory(this);
            mypath = new File(directory, Utils.getFileNameFromChatText(completeMsg));
        } else if (msgType == Constants.MsgType.IMAGE_IN) {
            //Incoming image receiving
            directory = Utils.getIncomingDirectory(this);
            mypath = new File(directory, Utils.getFileNameFromChatText(completeMsg));
        }
        // A file name that resolves outside the chosen directory, for example through "..", clears
        // the path, so nothing is downloaded and the status is left unchanged.
        if (mypath != null && !isInsideDirectory(directory, mypath)) {
            mypath = null;
        }

        if (mypath != null && !mypath.exists()) {
            //Only if the file does not exist in the local directories, download from S3
            updateMsgTransferStatus(messageId, Constants.MsgStatus.DOWNLOADING);
            ChatData cd = new ChatData();
            cd.textChat = completeMsg;
            cd.transferStatus = Constants.MsgStatus.DOWNLOADING;
            cd.type = msgType;
            cd.chatMessageID = messageId;

            TransferObserver transferObserver = AppApplication.getTransferUtility().download(
                    getResources().getString(R.string.BUCKET_NAME).toLowerCase(Locale.US), completeMsg,
                    mypath);
            transferObserver.setTransferListener(this);
            observerIdMap.put(transferObserver.getId(), cd);
        } else if (mypath != null && mypath.exists()) {
            if (msgType == Constants.MsgType.IMAGE_OUT) {
                //Update outgoing message to completed, for transfer icon to disappear
                updateMsgTransferStatus(messageId, Constants.MsgStatus.DELIVERED);
            } else if (msgType == Constants.MsgType.IMAGE_IN) {
                //Update incoming message to completed, for transfer indicator to appear
                updateMsgTransferStatus(messageId, Constants.MsgStatus.RECEIVED);
            }
        }
    }

    /**
     * Handles the end of a transfer registered by upload or download. On COMPLETED, an upload
     * publishes the image message and a download settles its row status. On FAILED, an incoming
     * download is reset so it can be retried. Other states leave the map entry in place.
     */
    @Override
    public void onStateChanged(int id, TransferState state) {
        //Get the corresponding ChatData
        ChatData cd = observerIdMap.get(id);
        if (state.equals(TransferState.COMPLETED)) {
            //File transfer from upload complete, hence send message
            if (cd.transferStatus == Constants.MsgStatus.SENDING) {
                // Passing cd.localChatId makes the long overload skip the insert; the IMAGE_OUT
                // type makes it publish with type "download", and the city is sent empty.
                sendChatMessage(cd, cd.localChatId, cd.remoteUserId, Constants.ReadStatus.READ, sp.getInt("user_id", 0) + "", sp.getString("user_name", "User"), sp.getString("photo_url", ""), "");
            } else if (cd.transferStatus == Constants.MsgStatus.DOWNLOADING) {
                if (cd.type == Constants.MsgType.IMAGE_IN)
                    updateMsgTransferStatus(cd.chatMessageID, Constants.MsgStatus.RECEIVED);
                else if (cd.type == Constants.MsgType.IMAGE_OUT)
                    updateMsgTransferStatus(cd.chatMessageID, Constants.MsgStatus.DELIVERED);
            }
            observerIdMap.remove(id);
        } else if (state.equals(TransferState.FAILED)) {

            // Only failed incoming downloads are reset; on other failures the map entry is simply
            // dropped.
            if ((cd.transferStatus == Constants.MsgStatus.DOWNLOADING && cd.type == Constants.MsgType.IMAGE_IN)) {
                File incomingDirectory = Utils.getIncomingDirectory(this);
                File mypath = new File(incomingDirectory, Utils.getFileNameFromChatText(cd.textChat));
                // The same containment check as download guards the delete, so only files inside
                // the incoming directory are removed.
                if (mypath != null && isInsideDirectory(incomingDirectory, mypath) && mypath.exists()) {
                    try {
                        mypath.delete();
                    } catch (Exception e) {

                    }
                }
                updateMsgTransferStatus(cd.chatMessageID, Constants.MsgStatus.CAN_BE_DOWNLOADED);
                Toast.makeText(this, R.string.download_failed, Toast.LENGTH_LONG).show();
            }
            observerIdMap.remove(id);
        }
    }

    /**
     * Method to handle all tasks during log out. (1) Unsubscribe pubnub inbound channel.
     */
    public void logOut() {
        if (pubnub != null) {
            // Read before unsubscribeAll, as in subscribeMessageServer, so the old channel list is
            // still known.
            String[] subscribedList = pubnub.getSubscribedChannelsArray();
            pubnub.unsubscribeAll();
            String gcmToken = sp.getString("gcm_token", null);
            if (gcmToken != null) {
                pubnub.disablePushNotificationsOnChannels(subscribedList, gcmToken);
            }
        }
    }

    @Override
    public void onResponse(Response<BlockListResponse> response, int requestId) {
        // Ignores replies to other requests. For the block list, each blocked id is removed from
        // idSet and written as a blocked conversation row. The first-login chain then continues
        // whether or not the body had any ids.
        if(requestId== HttpConstants.ApiRequestCodes.GET_BLOCK_USER_LIST) {

            if (response != null && response.body() != null) {
                List<String> list = response.body().getBlockUserList();
                if (list != null && list.size() > 0) {
                    for (String blockedId : list) {
                        idSet.remove(blockedId);
                        //update blocked users in database
                        ConversationListDto conversationListDto = new ConversationListDto(blockedId, "User", "", "", "", 1, "0", "0", 0, 0, 0, -1, System.currentTimeMillis()+"", "BLOCKED");
                        DBUtils.insertConversationList(conversationListDto);
                    }
                }
            }

            // Pair-channel history is fetched only after blocked ids are removed, so blocked
            // senders' conversations are not requested.
            fetchHybridChannelMessagesForNewLogin();
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("pn_new_login", false);
            // Clearing the flag makes the next start use the incremental history fetch.
            editor.commit();
        }
    }

    @Override
    public void onFailure(Throwable t) {
        // Without the blocked list the history is restored as for an empty one.
        fetchHybridChannelMessagesForNewLogin();
        // Ends the first-login chain the same way as a successful reply, so a failed request does
        // not repeat the rescan on every start.
        sp.edit().putBoolean("pn_new_login", false).commit();
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. The trailing
     * separator stops "/a/in" from matching "/a/income/x". Null arguments or an IOException return
     * false.
     */
    private static boolean isInsideDirectory(File directory, File file) {
        if (directory == null || file == null)
            return false;
        try {
            String base = directory.getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Counts the entries in element 0 of a history response; a malformed response counts as 0,
     * which ends any paging.
     */
    private int getMessageCount(Object response) {
        int msgCount = 0;
        try {
            JSONArray mainArray = (JSONArray) response;
            JSONArray messageArray = mainArray.getJSONArray(0);
            msgCount = messageArray.length();
        } catch (Exception e) {

        }

        return msgCount;
    }

    /**
     * Reads element 1 of a history response, the page's start timetoken; if it is missing, -1 is
     * returned.
     */
    private long getStartTime(Object response) {
        long startTime = -1;
        try {
            JSONArray mainArray = (JSONArray) response;
            startTime = mainArray.getLong(1);
        } catch (Exception e) {

        }
        return startTime;
    }

    /**
     * Asynchronous update of transfer_status on rows whose message_id matches; completion arrives
     * in onUpdateComplete, which takes no action.
     */
    public void updateMsgTransferStatus(String msgId, int transferStatus) {
        //Updates file transfer status only for the message_id
        try {
            ContentValues v = new ContentValues();
            v.put("transfer_status", transferStatus);
            String whrClause = DatabaseColumns.MESSAGE_ID + "=?";
            String[] whrArgs = new String[]{msgId};
            DBInterface.updateAsync(305, null, null, "ChatMessages", v, whrClause, whrArgs, true, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives a sent row its final id, server timetoken and DELIVERED status. The id is the one
     * processIncomingMessage builds from the published id and sendingTime, so a later history
     * fetch of the pair channel recognises the row.
     */
    public void updateMessageIdAfterTransfer(int localChatId, String messageId, String pubnubTimetoken, int msgStatus) {
        //Updates message id, timestamp and transfer status of the local chat row

        try {
            ContentValues v = new ContentValues();
            v.put("message_id", messageId);
            v.put("time", pubnubTimetoken);       //Update the timestamp here
            v.put("transfer_status", Constants.MsgStatus.DELIVERED);
            // The row is matched by its local primary key, not by message id, because the row has
            // no final message id until this update.
            String whrClause = "_id=" + localChatId;
            DBInterface.updateAsync(306, null, null, "ChatMessages", v, whrClause, null, true, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No database completion needs follow-up in this service; the four callbacks exist to satisfy
     * the interface.
     */
    @Override
    public void onInsertComplete(int taskId, Object cookie, long insertRowId) {

    }

    @Override
    public void onDeleteComplete(int taskId, Object cookie, int deleteCount) {

    }

    @Override
    public void onUpdateComplete(int taskId, Object cookie, int updateCount) {

    }

    @Override
    public void onQueryComplete(int taskId, Object cookie, Cursor cursor) {

    }

    /**
     * The system property obrirex.pubnub points the client at another PubNub origin, such as a
     * relay on a test machine; without it the client uses PubNub's own.
     */
    private static class RelayPubnub extends Pubnub {
        RelayPubnub(String publishKey, String subscribeKey) {
            super(publishKey, subscribeKey);
        }

        @Override
        protected String getPubnubUrl() {
            return System.getProperty("obrirex.pubnub", super.getPubnubUrl());
        }
    }

    //This is the communication channel between the service and activity
    public class LocalBinder extends Binder {
        /**
         * Bound activities use this to call the service's public methods directly.
         */
        public ChatService getServerInstance() {
            return ChatService.this;
        }
    }
}
