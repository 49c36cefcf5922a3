/*
 * Shows one conversation and keeps it in step with the local database and ChatService. onCreate
 * binds ChatService and onDestroy unbinds it. Sending, uploading, downloading and fetching earlier
 * messages only happen while the bound service is present; otherwise the action is dropped. Two
 * loaders read SQLite: the message cursor feeds ChatAdapter, and the partner's ChatList row
 * decides whether "load more" is offered. onResume and onPause publish in static fields whether a
 * chat screen is in front and with whom, and unread messages are marked read on resume and on
 * every reload while in front.
 */
package com.obrirex.activities;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.FileProvider;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obrirex.R;
import com.obrirex.adapters.ChatAdapter;
import com.obrirex.database.DBInterface;
import com.obrirex.database.SQLiteLoader;
import com.obrirex.http.HttpConstants;
import com.obrirex.http.RetroCallback;
import com.obrirex.http.model.ChatData;
import com.obrirex.http.model.SimpleResponseModel;
import com.obrirex.services.ChatService;
import com.obrirex.ui.CustomConfirmActionDialog;
import com.obrirex.ui.CustomPicChooserDialog;
import com.obrirex.utils.AppApplication;
import com.obrirex.utils.Constants;
import com.obrirex.utils.DBUtils;
import com.obrirex.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * One conversation with the user in the "user_id" extra: its messages from ChatMessages, sending
 * text and images through ChatService, older messages on demand, the partner's profile, and
 * blocking the partner.
 */
public class ChatActivity extends AppCompatActivity implements ChatAdapter.ActivityListener,
        LoaderManager.LoaderCallbacks<Cursor>, CustomPicChooserDialog.PicChooserResponseListener,
        RetroCallback.RetroResponseListener<SimpleResponseModel> {

    /**
     * True only between onResume and onPause. It is static, so every ChatActivity instance writes
     * the same flag and the last lifecycle call wins.
     */
    public static boolean isActive;
    /**
     * Set on each resume and left as it is by onPause, so it only names the visible partner when
     * isActive is also true.
     */
    public static String remoteUserId;

    /**
     * Both loaders report to the same callbacks, so these ids are how onCreateLoader,
     * onLoadFinished and onLoaderReset tell the two cursors apart.
     */
    private static final int LOADER_MESSAGES = 1;
    private static final int LOADER_CHAT_LIST = 2;

    private String userId;
    private String userName;
    private String photoUrl;
    private ChatAdapter chatAdapter;
    private RecyclerView chatRecycler;
    private ChatService chatService;
    /**
     * Set just before the camera is launched and read back in onActivityResult, where it names the
     * file the camera wrote.
     */
    private File cameraFile;

    /**
     * Binding completes asynchronously, so chatService stays null until this callback runs and
     * becomes null again on disconnect; every caller checks it first.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            chatService = ((ChatService.LocalBinder) service).getServerInstance();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            chatService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // userId must be a decimal integer string, because newChatData and the upload path both
        // pass it to Integer.parseInt.
        userId = getIntent().getStringExtra("user_id");
        userName = getIntent().getStringExtra("user_name");
        photoUrl = getIntent().getStringExtra("photo_url");
        getSupportActionBar().setTitle(userName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        chatAdapter = new ChatAdapter(this);
        chatRecycler = (RecyclerView) findViewById(R.id.chat_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacks items from the bottom, so a short conversation sits next to the input box and the
        // newest message is last.
        layoutManager.setStackFromEnd(true);
        chatRecycler.setLayoutManager(layoutManager);
        chatRecycler.setAdapter(chatAdapter);

        final EditText messageEdit = (EditText) findViewById(R.id.message_edit);
        findViewById(R.id.send_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = messageEdit.getText().toString().trim();
                // Text that is blank after trimming is ignored. If the service is not bound yet,
                // the click does nothing and the text stays in the box.
                if (!text.isEmpty() && chatService != null) {
                    chatService.sendChatMessage(newChatData(text, Constants.MsgType.TEXT_OUT));
                    messageEdit.setText("");
                }
            }
        });
        findViewById(R.id.attach_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CustomPicChooserDialog(ChatActivity.this, CustomPicChooserDialog.ImageUploadPurpose.chatAttachment,
                        ChatActivity.this).show();
            }
        });
        findViewById(R.id.profile_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfile();
            }
        });
        findViewById(R.id.block_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The block request is only sent when the user confirms this dialog, which shows
                // the partner's name.
                new CustomConfirmActionDialog(ChatActivity.this, CustomConfirmActionDialog.WhichConfirm.userBlockConfirm,
                        new CustomConfirmActionDialog.DialogButtonListener() {
                            @Override
                            public void onButtonClick() {
                                blockUser();
                            }
                        }, userName).show();
            }
        });

        // BIND_AUTO_CREATE creates the service if it is not running. initLoader reuses an existing
        // loader with the same id, so a recreated activity keeps its cursors.
        bindService(new Intent(this, ChatService.class), mConnection, Context.BIND_AUTO_CREATE);
        getSupportLoaderManager().initLoader(LOADER_MESSAGES, null, this);
        getSupportLoaderManager().initLoader(LOADER_CHAT_LIST, null, this);
    }

    /**
     * Builds an outgoing message for the current partner. Its readStatus is READ. For example,
     * text "hi" with userId "42" gives remoteUserId 42; a non-numeric userId throws
     * NumberFormatException.
     */
    private ChatData newChatData(String text, int type) {
        ChatData chatData = new ChatData();
        chatData.textChat = text;
        chatData.type = type;
        chatData.remoteUserId = Integer.parseInt(userId);
        chatData.remoteUserName = userName;
        chatData.remoteUserPhoto = photoUrl;
        chatData.readStatus = Constants.ReadStatus.READ;
        return chatData;
    }

    /**
     * Asks the backend to block the partner; the ChatList row is marked on its success.
     */
    private void blockUser() {
        // The auth token comes from shared preferences and falls back to an empty string when it
        // is missing.
        Map<String, String> details = new HashMap<>();
        details.put("block_user_id", userId);
        RetroCallback<SimpleResponseModel> rcb = new RetroCallback<>(this);
        rcb.setRequestId(HttpConstants.ApiRequestCodes.BLOCK_USER);
        Call<SimpleResponseModel> call = ((AppApplication) getApplication()).getServerApi()
                .blockUser(getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE).getString("auth_token", ""), details);
        call.enqueue(rcb);
    }

    @Override
    public void onResponse(Response<SimpleResponseModel> response, int requestId) {
        // The server's message is shown whatever the outcome. The local ChatList row is only
        // changed when status is 1.
        Toast.makeText(this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
        if (response.body().getStatus() == 1) {
            DBUtils.blockUser(userId, null);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        Toast.makeText(this, R.string.internet_not_working, Toast.LENGTH_SHORT).show();
    }

    /**
     * A doctor chats with patients and a patient with doctors, so the partner's profile is the
     * other kind.
     */
    private void openProfile() {
        Intent intent;
        // Picks the partner's profile screen. The two targets expect differently named extras.
        if (Utils.userOrDoctor(this) == Constants.DOCTOR_USER.DOCTOR) {
            intent = new Intent(this, UserProfileActivity.class);
            intent.putExtra("user_id", userId);
            intent.putExtra("userName", userName);
            intent.putExtra("userphoto", photoUrl);
        } else {
            intent = new Intent(this, DoctorProfileActivity.class);
            intent.putExtra("doctor_id", userId);
        }
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        // Records the partner before markRead, so a message arriving from this user while the
        // screen is in front is seen as belonging to the open chat.
        remoteUserId = userId;
        markRead();
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so from here on onLoadFinished stops marking new messages
        // as read.
        isActive = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the bindService in onCreate.
        unbindService(mConnection);
        super.onDestroy();
    }

    /**
     * Issues two asynchronous updates. The first sets this partner's messages whose read_status is
     * 1 to READ. The second resets the ChatList unread_count for the partner to 0.
     */
    private void markRead() {
        ContentValues read = new ContentValues();
        read.put("read_status", Constants.ReadStatus.READ);
        DBInterface.updateAsync(300, null, null, "ChatMessages", read, "remote_user_id=? AND read_status=1", new String[]{userId}, false, null);
        ContentValues unread = new ContentValues();
        unread.put("unread_count", 0);
        DBInterface.updateAsync(300, null, null, "ChatList", unread, "user_id=?", new String[]{userId}, true, null);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The chat-list loader reads only the are_messages_left column of the partner's row. Any
        // other id gets all of the partner's messages, ordered by time.
        if (id == LOADER_CHAT_LIST) {
            return new SQLiteLoader(this, false, "ChatList", new String[]{"are_messages_left"}, "user_id=?",
                    new String[]{userId}, null, null, null, null);
        }
        return new SQLiteLoader(this, false, "ChatMessages", null, "remote_user_id=?", new String[]{userId},
                null, null, "time", null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == LOADER_CHAT_LIST) {
            // "Load more" is offered only if the row exists and its flag is 1. An empty cursor
            // gives false.
            chatAdapter.checkLoadMore(data.moveToFirst() && data.getInt(0) == 1);
        } else {
            chatAdapter.swapCursor(data);
            // Scrolls to the newest message. Math.max keeps the position at 0 when the list is
            // empty, where count − 1 would be −1.
            chatRecycler.scrollToPosition(Math.max(chatAdapter.getItemCount() - 1, 0));
            // Messages that arrive while the screen is in front are marked read at once; while it
            // is paused they stay unread.
            if (isActive) {
                markRead();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Only the message cursor is held by the adapter, so only that one has to be released.
        if (loader.getId() == LOADER_MESSAGES) {
            chatAdapter.swapCursor(null);
        }
    }

    @Override
    public void onDownloadClick(String filePath, String msgId, int type) {
        if (chatService != null) {
            chatService.download(filePath, msgId, type);
        }
    }

    @Override
    public void onLoadEarlierMessages(long lastMsgTime) {
        // Passes the adapter's timestamp and the partner id to the service; the request is dropped
        // while the service is unbound.
        if (chatService != null) {
            chatService.getMoreMessages(userId, lastMsgTime);
        }
    }

    /**
     * GALLERY picks an image from the gallery; any other option takes one with the camera.
     */
    @Override
    public void onChooserClick(int option) {
        if (option == Constants.PicDialogOption.GALLERY) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "Select File"), Constants.ActivityRequestCode.REQUEST_GALLERY);
        } else {
            // The photo goes to a timestamped file in the outgoing directory. The FileProvider
            // authority must match the provider declared for this package, and the write-grant
            // flag lets the camera app write through the content Uri.
            cameraFile = new File(Utils.getOutgoingDirectory(this), "camera_" + System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", cameraFile));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, Constants.ActivityRequestCode.REQUEST_CAMERA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or an unbound service, discards the image.
        if (resultCode != RESULT_OK || chatService == null) {
            return;
        }
        // A gallery pick returns its Uri in the result intent. Any other request code is treated
        // as the camera, whose output is the cameraFile chosen earlier.
        Uri image = requestCode == Constants.ActivityRequestCode.REQUEST_GALLERY ? data.getData() : Uri.fromFile(cameraFile);
        String name = System.currentTimeMillis() + ".jpg";
        // A second timestamped file receives the copy written by Utils.decodeFile with 800 by 800.
        // The same name is passed to upload, so file and upload share one name.
        File outgoing = new File(Utils.getOutgoingDirectory(this), name);
        Utils.decodeFile(image, outgoing, 800, 800);
        chatService.upload(Uri.fromFile(outgoing), name, Integer.parseInt(userId));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
