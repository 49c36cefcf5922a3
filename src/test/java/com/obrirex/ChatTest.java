/*
 * Tests the chat feature end to end against a stub backend. Each test creates accounts in the stub
 * and signs in a patient. It then starts the chat service and waits until the backend reports a
 * listener on the user's own channel. Outgoing messages are checked through what the backend
 * recorded on the pair channel and the recipient's channel. Incoming ones are injected by
 * publishing JSON to both channels, after which the tests poll the local ChatMessages and ChatList
 * tables and the screens' RecyclerView adapters. startChat runs before any message is expected,
 * and stopChat logs the service out after every test.
 */
package com.obrirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obrirex.activities.ChatActivity;
import com.obrirex.activities.DoctorProfileActivity;
import com.obrirex.activities.ImageViewActivity;
import com.obrirex.activities.MainActivity;
import com.obrirex.activities.SlideshowDialogFragment;
import com.obrirex.database.DBInterface;
import com.obrirex.services.ChatService;
import com.obrirex.stub.StubBackend;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/** Chat between a patient here and a doctor played through the relay. */
public class ChatTest extends AppTestBase {

    /**
     * Every publish, read and listening check in this class passes this key, so they all address
     * the same key space in the stub backend.
     */
    private static final String SUB_KEY = "YOUR_PUBNUB_SUBSCRIBE_KEY";
    /**
     * Null until startChat runs; stopChat uses it to log the service out.
     */
    private ServiceController<ChatService> chat;

    /** The signed-in user's chat service, as the sign-in screens start it, once it listens. */
    private void startChat() throws Exception {
        // create() runs the service's onCreate without binding it, and the binder from
        // onBind(null) is then registered with the shadow application. A bindService call for this
        // component is handed this same instance's binder.
        chat = Robolectric.buildService(ChatService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context(), ChatService.class), chat.get().onBind(null));
        // The listened channel is the signed-in user's id as a string, read from prefs with 0 as
        // default. Waiting here ensures that tests publish only after the backend sees a
        // subscriber on it.
        waitUntil(() -> backend.isListening(SUB_KEY, "" + prefs().getInt("user_id", 0)));
    }

    /**
     * JUnit builds a fresh instance per test, so chat is null here only when a test never called
     * startChat.
     */
    @After
    public void stopChat() {
        if (chat != null) {
            chat.get().logOut();
        }
    }

    /**
     * Counts the rows a raw SQL query returns and closes the cursor before returning, so polling
     * this inside waitUntil does not pile up open cursors.
     */
    private static int count(String sql) {
        Cursor cursor = DBInterface.rawQuery(sql, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /** The channel that keeps a conversation's log. */
    private static String hybrid(StubBackend.Account one, StubBackend.Account other) {
        // The larger id goes first, so both sides derive the same name: ids 7 and 12 give "12-7"
        // whichever account is passed first.
        return Math.max(one.userId, other.userId) + "-" + Math.min(one.userId, other.userId);
    }

    private static void doctorSays(StubBackend.Account doctor, StubBackend.Account patient, String text) {
        // Shorthand for say with message type "text".
        say(doctor, patient, "text", text);
    }

    /** A message as the other user's app publishes it to this user's channel and their shared one. */
    private static void say(StubBackend.Account doctor, StubBackend.Account patient, String type, String text) {
        // t is the message type, msg the text, id and n the sender's user id and name. sendingTime
        // comes from System.nanoTime, so consecutive messages carry increasing values.
        String json = "{\"t\":\"" + type + "\",\"msg\":\"" + text + "\",\"id\":\"" + doctor.userId + "\",\"n\":\"" + doctor.name
                + "\",\"c\":\"\",\"p\":\"\",\"lid\":\"1\",\"sendingTime\":\"" + System.nanoTime() + "\"}";
        // Parsed with Gson so the backend stores a JSON element rather than a plain string.
        Object message = new com.google.gson.JsonParser().parse(json);
        // The pair channel gets the message first, then the patient's own channel, the same two
        // channels the patient's outgoing messages are checked on.
        backend.publish(SUB_KEY, hybrid(doctor, patient), message);
        backend.publish(SUB_KEY, "" + patient.userId, message);
    }

    @Test
    public void patientAndDoctorExchangeMessages() throws Exception {
        StubBackend.Account doctor = backend.addDoctor("919100000050", "Dr Chat", 1, 1);
        StubBackend.Account me = signedIn("919876500050", "Pat");
        startChat();
        // The profile takes the doctor id as a string extra; its chat button stays hidden until
        // the profile has loaded.
        DoctorProfileActivity profile = start(DoctorProfileActivity.class, new Intent().putExtra("doctor_id", "" + doctor.userId));
        waitUntil(() -> profile.findViewById(R.id.chat_button).getVisibility() == View.VISIBLE);
        profile.findViewById(R.id.chat_button).performClick();
        // next returns the intent the profile started for ChatActivity. setup() drives the
        // activity to resumed, and the controller is kept so the test can pause the screen later.
        org.robolectric.android.controller.ActivityController<ChatActivity> controller =
                Robolectric.buildActivity(ChatActivity.class, next(profile, ChatActivity.class)).setup();
        ChatActivity screen = controller.get();
        for (String text : new String[]{"Hello doctor", "I have a fever"}) {
            type(screen, R.id.message_edit, text);
            screen.findViewById(R.id.send_button).performClick();
        }
        String hybrid = hybrid(doctor, me);
        // Each send lands on both the pair channel and the doctor's own channel, so each must hold
        // exactly two messages.
        waitUntil(() -> backend.messages(SUB_KEY, hybrid).size() == 2 && backend.messages(SUB_KEY, "" + doctor.userId).size() == 2);
        assertTrue(backend.messages(SUB_KEY, "" + doctor.userId).get(1).contains("I have a fever"));
        // Both sent rows must reach transfer_status 3 with type 2, and the doctor's ChatList row
        // keeps the later text as last_chat.
        waitUntil(() -> count("SELECT * FROM ChatMessages WHERE transfer_status=3 AND type=2") == 2);
        assertEquals(1, count("SELECT * FROM ChatList WHERE user_id=" + doctor.userId + " AND last_chat='I have a fever'"));

        // With the chat screen open, the incoming message shows as a third adapter row next to the
        // two sent ones.
        doctorSays(doctor, me, "Take rest");
        RecyclerView messages = (RecyclerView) screen.findViewById(R.id.chat_recycler);
        waitUntil(() -> messages.getAdapter().getItemCount() == 3);

        // Once the screen is paused, the next incoming message counts as unread: unread_count
        // becomes 1 and last_chat follows it.
        controller.pause();
        doctorSays(doctor, me, "Drink water");
        waitUntil(() -> count("SELECT * FROM ChatList WHERE user_id=" + doctor.userId + " AND unread_count=1 AND last_chat='Drink water'") == 1);
    }

    private static File picture(String name) throws Exception {
        File file = new File(context().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        // An 8x8 ARGB bitmap written as PNG gives a small, valid image file in the cache dir; PNG
        // is lossless, so the quality value of 100 has no effect.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Idling before scrolling lets pending adapter updates lay out. Scrolling binds the row,
        // and idling again lets it lay out; findViewHolderForAdapterPosition returns null for a
        // row that is not laid out.
        idleFor(0);
        list.scrollToPosition(position);
        idleFor(0);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void imagesGoBothWaysAndShowAsSharedMedia() throws Exception {
        StubBackend.Account doctor = backend.addDoctor("919100000051", "Dr Image", 1, 1);
        StubBackend.Account me = signedIn("919876500051", "Pat");
        startChat();
        ChatActivity screen = start(ChatActivity.class, new Intent().putExtra("user_id", "" + doctor.userId)
                .putExtra("user_name", doctor.name).putExtra("photo_url", ""));
        // Lets queued main-looper work finish before the attach button is clicked.
        idleFor(0);
        screen.findViewById(R.id.attach_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.galleryLayout).performClick();
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        // The gallery option starts an activity; the test answers it with RESULT_OK and a file
        // Uri, as a gallery would after a pick.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("mine.png"))));
        waitUntil(() -> backend.messages(SUB_KEY, hybrid(doctor, me)).size() == 1);
        String sent = backend.messages(SUB_KEY, hybrid(doctor, me)).get(0);
        assertTrue(sent, sent.contains("\"t\":\"download\""));
        // Pulls the msg value out of the published JSON. For example, msg "/abc.png" is fetched at
        // backend.url() + "/s3/obrirex-chat/abc.png", and a 200 response shows the upload reached
        // stub storage.
        String key = sent.replaceAll(".*\"msg\":\"([^\"]*)\".*", "$1");
        assertEquals(200, ((HttpURLConnection) new URL(backend.url() + "/s3/obrirex-chat" + key).openConnection()).getResponseCode());

        screen.findViewById(R.id.attach_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cameraLayout).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivity();
        // The camera intent must carry a content Uri in EXTRA_OUTPUT. The test writes PNG bytes
        // through it as a camera app would, then returns RESULT_OK with null data, because the
        // picture is in the output Uri.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        OutputStream taken = context().getContentResolver().openOutputStream(output);
        taken.write(Files.readAllBytes(picture("taken.png").toPath()));
        taken.close();
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        waitUntil(() -> backend.messages(SUB_KEY, hybrid(doctor, me)).size() == 2);
        assertTrue(backend.messages(SUB_KEY, hybrid(doctor, me)).get(1).contains("\"t\":\"download\""));

        // The doctor's image is PUT straight into stub storage, then announced by a download
        // message whose msg is the storage key.
        HttpURLConnection upload = (HttpURLConnection) new URL(backend.url() + "/s3/obrirex-chat/from-doctor.png").openConnection();
        upload.setRequestMethod("PUT");
        upload.setDoOutput(true);
        upload.getOutputStream().write(Files.readAllBytes(picture("theirs.png").toPath()));
        assertEquals(200, upload.getResponseCode());
        say(doctor, me, "download", "/from-doctor.png");
        // The incoming image must be stored as a type 3 row with transfer_status 4 before its row
        // is opened.
        waitUntil(() -> count("SELECT * FROM ChatMessages WHERE type=3 AND transfer_status=4") == 1);
        RecyclerView messages = (RecyclerView) screen.findViewById(R.id.chat_recycler);
        waitUntil(() -> messages.getAdapter().getItemCount() == 3);
        // Position 2 is the doctor's image, after the two sent ones; tapping it must open
        // ImageViewActivity with an image_path that exists on disk.
        row(messages, 2).itemView.findViewById(R.id.fileImage).performClick();
        Intent open = next(screen, ImageViewActivity.class);
        assertTrue(new File(open.getStringExtra("image_path")).exists());

        DoctorProfileActivity profile = start(DoctorProfileActivity.class, new Intent().putExtra("doctor_id", "" + doctor.userId));
        RecyclerView media = (RecyclerView) profile.findViewById(R.id.shared_media_recycler);
        // Shared media on the profile counts all three images, sent and received.
        waitUntil(() -> media.getAdapter().getItemCount() == 3);
        row(media, 1).itemView.findViewById(R.id.shared_media_image).performClick();
        idleFor(0);
        // Tapping position 1 opens a SlideshowDialogFragment tagged "slideshow"; its pager holds
        // all three images and starts on the tapped one.
        SlideshowDialogFragment slideshow = (SlideshowDialogFragment) profile.getSupportFragmentManager().findFragmentByTag("slideshow");
        ViewPager pages = (ViewPager) slideshow.getView().findViewById(R.id.slideshow_pager);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void patientBlocksADoctorWhoseLaterMessagesAreDropped() throws Exception {
        StubBackend.Account doctor = backend.addDoctor("919100000055", "Dr Block", 1, 1);
        StubBackend.Account me = signedIn("919876500055", "Pat");
        startChat();
        // This first message creates the doctor's ChatList row that the block later marks.
        doctorSays(doctor, me, "Hello");
        waitUntil(() -> count("SELECT * FROM ChatList WHERE user_id=" + doctor.userId) == 1);
        ChatActivity screen = start(ChatActivity.class, new Intent().putExtra("user_id", "" + doctor.userId)
                .putExtra("user_name", doctor.name).putExtra("photo_url", ""));
        screen.findViewById(R.id.block_button).performClick();
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation dialog names the doctor before anything is blocked.
        assertEquals("Sure you want to block Dr Block?", ((TextView) confirm.findViewById(R.id.content_text)).getText().toString());
        confirm.findViewById(R.id.confirm_button).performClick();
        waitUntil(() -> count("SELECT * FROM ChatList WHERE user_id=" + doctor.userId + " AND is_blocked=1") == 1);
        // Blocking is also recorded on the backend account, so it is not kept only in the local
        // table.
        assertTrue(me.blocked.contains(doctor.userId));

        doctorSays(doctor, me, "Are you there?");
        settle();
        // After the block, the later message is stored neither in ChatMessages nor shown on
        // screen: both still hold only the first one.
        assertEquals(1, count("SELECT * FROM ChatMessages WHERE remote_user_id=" + doctor.userId));
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.chat_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void newLoginRestoresHistoryLoadsEarlierAndDropsBlockedUsers() throws Exception {
        StubBackend.Account doctor = backend.addDoctor("919100000052", "Dr History", 1, 1);
        StubBackend.Account spammer = backend.addAccount("919100000053", "Spam", null);
        StubBackend.Account me = backend.addAccount("919876500052", "Pat", "secret1");
        // All 36 messages are published before the patient signs in, so only the history restore
        // at login can bring them in.
        for (int i = 0; i < 35; i++) {
            doctorSays(doctor, me, "note " + i);
        }
        say(spammer, me, "text", "buy now");
        // The spammer is on the backend's blocked list before login, so restore drops the
        // spammer's message and marks that user blocked in ChatList.
        me.blocked.add(spammer.userId);
        signedIn(me.mobile, me.name);
        startChat();
        // Restore stores only the latest 30 of the doctor's 35 messages.
        waitUntil(() -> count("SELECT * FROM ChatMessages WHERE remote_user_id=" + doctor.userId) == 30);
        assertEquals(0, count("SELECT * FROM ChatMessages WHERE remote_user_id=" + spammer.userId));
        assertEquals(1, count("SELECT * FROM ChatList WHERE user_id=" + spammer.userId + " AND is_blocked=1"));

        ChatActivity screen = start(ChatActivity.class, new Intent().putExtra("user_id", "" + doctor.userId)
                .putExtra("user_name", doctor.name).putExtra("photo_url", ""));
        RecyclerView messages = (RecyclerView) screen.findViewById(R.id.chat_recycler);
        // The screen shows 31 rows for 30 stored messages. Clicking row 0's layout fetches the
        // other five, after which both the table and the adapter hold 35, so the extra row is
        // gone.
        waitUntil(() -> messages.getAdapter().getItemCount() == 31);
        row(messages, 0).itemView.findViewById(R.id.layout).performClick();
        waitUntil(() -> count("SELECT * FROM ChatMessages WHERE remote_user_id=" + doctor.userId) == 35);
        waitUntil(() -> messages.getAdapter().getItemCount() == 35);
    }

    @Test
    public void newLoginRestoresHistoryWhenTheBlockedListFails() throws Exception {
        StubBackend.Account doctor = backend.addDoctor("919100000054", "Dr Kept", 1, 1);
        StubBackend.Account me = backend.addAccount("919876500054", "Pat", "secret1");
        doctorSays(doctor, me, "still here");
        // Requests to /user/blockList fail from here on, yet the restore must still store the
        // doctor's message.
        backend.outagePath = "/user/blockList";
        backend.outage = -1;
        signedIn(me.mobile, me.name);
        startChat();
        waitUntil(() -> count("SELECT * FROM ChatMessages WHERE remote_user_id=" + doctor.userId) == 1);
    }

    @Test
    public void conversationsTabListsChatsDoctorsAndPatients() throws Exception {
        StubBackend.Account doctor = backend.addDoctor("919100000054", "Dr Tab", 1, 1);
        StubBackend.Account me = signedIn("919876500054", "Pat");
        startChat();
        doctorSays(doctor, me, "Hello from the doctor");
        waitUntil(() -> count("SELECT * FROM ChatList WHERE user_id=" + doctor.userId) == 1);
        DoctorProfileActivity profile = start(DoctorProfileActivity.class, new Intent().putExtra("doctor_id", "" + doctor.userId));
        // The favourite icon shows once the profile loads; tapping it adds one Favorites row.
        waitUntil(() -> profile.findViewById(R.id.fav_image).getVisibility() == View.VISIBLE);
        profile.findViewById(R.id.fav_image).performClick();
        waitUntil(() -> count("SELECT * FROM Favorites") == 1);

        MainActivity main = start(MainActivity.class, new Intent());
        ((ViewPager) main.findViewById(R.id.pager_landing)).setCurrentItem(1);
        // Page 1 of the landing pager holds the conversations views, created after the page
        // switch, so the test waits for chat_list to exist.
        waitUntil(() -> main.findViewById(R.id.chat_list) != null);
        RecyclerView chats = (RecyclerView) main.findViewById(R.id.chat_list);
        waitUntil(() -> chats.getAdapter().getItemCount() == 1);
        // The chat row shows the last message received from the doctor.
        assertEquals("Hello from the doctor", ((TextView) row(chats, 0).itemView.findViewById(R.id.message)).getText().toString());
        // A patient sees the list labelled "My Doctors", holding the one favourited doctor.
        assertEquals("My Doctors", ((TextView) main.findViewById(R.id.my_people_label)).getText().toString());
        RecyclerView people = (RecyclerView) main.findViewById(R.id.my_people_list);
        waitUntil(() -> people.getAdapter().getItemCount() == 1);

        signedIn(doctor.mobile, doctor.name);
        // Signing in as the doctor and setting is_doctor and is_approved to "1" in prefs makes the
        // same tab label its list "My Patients", with one entry.
        prefs().edit().putString("is_doctor", "1").putString("is_approved", "1").commit();
        MainActivity doctorMain = start(MainActivity.class, new Intent());
        ((ViewPager) doctorMain.findViewById(R.id.pager_landing)).setCurrentItem(1);
        waitUntil(() -> doctorMain.findViewById(R.id.my_people_label) != null);
        assertEquals("My Patients", ((TextView) doctorMain.findViewById(R.id.my_people_label)).getText().toString());
        RecyclerView patients = (RecyclerView) doctorMain.findViewById(R.id.my_people_list);
        waitUntil(() -> patients.getAdapter().getItemCount() == 1);
    }
}
