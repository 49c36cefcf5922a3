/*
 * Tests calling a doctor and the flows around it: direct calls, friend requests that gate doctors
 * closed to new users, callback requests for offline doctors and missed calls, ratings,
 * favourites, push-token refresh and the routing of each push type. Roles are switched by calling
 * signedIn for the patient or the doctor in turn, since the class-wide backend keeps every account
 * and the app acts for whoever the preferences hold. Outcomes are read from the backend's call
 * log, request counts and ratings, or from activities and notifications captured by Robolectric
 * shadows. push() delivers a message as if the app were in the foreground or background.
 */
package com.obrirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.obrirex.activities.CallRatingActivity;
import com.obrirex.activities.CallbackEquiryActivity;
import com.obrirex.activities.CallbackRequestsActivity;
import com.obrirex.activities.ChatActivity;
import com.obrirex.activities.DoctorProfileActivity;
import com.obrirex.activities.MainActivity;
import com.obrirex.activities.PendingRequestsActivity;
import com.obrirex.activities.SplashScreenActivity;
import com.obrirex.services.MyGcmListenerService;
import com.obrirex.services.MyInstanceIDListenerService;
import com.obrirex.stub.StubBackend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Calls, friend requests, callbacks, ratings and the pushes around them. */
public class CallTest extends AppTestBase {

    /**
     * Adds a doctor and sets its flags as strings; as the tests use them, online "0" turns a call
     * into a callback request and allowNewUser "0" into a friend request.
     */
    private static StubBackend.Account doctor(String mobile, String name, String online, String allowNewUser) {
        StubBackend.Account doctor = backend.addDoctor(mobile, name, 1, 1);
        doctor.isOnline = online;
        doctor.allowNewUser = allowNewUser;
        return doctor;
    }

    /** Taps the call button on the doctor's profile once it is shown. */
    private static DoctorProfileActivity tapCall(StubBackend.Account doctor) throws Exception {
        // The doctor id travels as a string extra.
        DoctorProfileActivity profile = start(DoctorProfileActivity.class, new Intent().putExtra("doctor_id", "" + doctor.userId));
        // The call button becomes visible only once the profile has loaded from the backend.
        waitUntil(() -> profile.findViewById(R.id.call_button).getVisibility() == View.VISIBLE);
        profile.findViewById(R.id.call_button).performClick();
        return profile;
    }

    /**
     * Scans every call the backend logged and is true on the first one from this patient to this
     * doctor.
     */
    private static boolean called(StubBackend.Account patient, StubBackend.Account doctor) {
        for (StubBackend.CallRecord call : backend.calls()) {
            if (call.patientId == patient.userId && call.doctorId == doctor.userId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Signs in as the doctor, opens the pending list, waits for exactly one row and taps the given
     * button on it; settle() then lets the answer's reply arrive before the caller checks the
     * backend.
     */
    private static void answerRequest(StubBackend.Account doctor, int button) throws Exception {
        signedIn(doctor.mobile, doctor.name);
        PendingRequestsActivity pending = start(PendingRequestsActivity.class, new Intent());
        RecyclerView rows = (RecyclerView) pending.findViewById(R.id.pending_requests_list);
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        // Runs queued main-looper work without moving the clock so the list lays out its rows;
        // findViewHolderForAdapterPosition gives null for a row not yet laid out.
        idleFor(0);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(button).performClick();
        settle();
    }

    @Test
    public void callsGoThroughOrAskForAFriendRequest() throws Exception {
        StubBackend.Account open = doctor("919100000001", "Dr Open", "1", "1");
        StubBackend.Account closed = doctor("919100000002", "Dr Closed", "1", "0");
        StubBackend.Account me = signedIn("919876500030", "Pat");
        tapCall(open);
        // A doctor who is online and open to new users asks for confirmation, then the call is
        // placed.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        waitUntil(() -> called(me, open));

        // For the doctor closed to new users, the tap files one pending friend request instead of
        // calling.
        tapCall(closed);
        waitUntil(() -> backend.pendingRequestsOf(closed) == 1);
        // The time just before a repeat tap, which must neither add a second request
        // (answerRequest waits for exactly one row) nor move the first one's time.
        long asked = System.currentTimeMillis();
        tapCall(closed);
        settle();
        Thread.sleep(1100);
        // Reads the pending list as the doctor through the app's own server API; the first entry's
        // requestedOn, parsed with the shown pattern, must not be later than the moment before the
        // repeat tap.
        String requestedOn = ((com.obrirex.utils.AppApplication) context()).getServerApi().getPendingPatientRequests(backend.tokenFor(closed))
                .execute().body().getResponse().getPatientList().get(0).getRequestedOn();
        assertTrue(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(requestedOn).getTime() <= asked);
        // Accepting clears the pending request, after which the patient can call this doctor
        // through the usual confirmation.
        answerRequest(closed, R.id.accept_button);
        assertEquals(0, backend.pendingRequestsOf(closed));

        signedIn(me.mobile, me.name);
        tapCall(closed);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        waitUntil(() -> called(me, closed));

        // A second patient's request is rejected; calling again only files a new request, and no
        // call is placed.
        StubBackend.Account other = signedIn("919876500031", "Other");
        tapCall(closed);
        waitUntil(() -> backend.pendingRequestsOf(closed) == 1);
        answerRequest(closed, R.id.reject_button);
        signedIn(other.mobile, other.name);
        tapCall(closed);
        waitUntil(() -> backend.pendingRequestsOf(closed) == 1);
        assertFalse(called(other, closed));
    }

    @Test
    public void quickTapsOnTwoRequestsAnswerOnlyTheRowTapped() throws Exception {
        StubBackend.Account busy = doctor("919100000009", "Dr Busy", "1", "0");
        for (String mobile : new String[]{"919876500038", "919876500039"}) {
            // Each patient in turn signs in and taps call, leaving two pending requests with the
            // busy doctor.
            signedIn(mobile, "Pat");
            tapCall(busy);
        }
        waitUntil(() -> backend.pendingRequestsOf(busy) == 2);
        signedIn(busy.mobile, busy.name);
        PendingRequestsActivity pending = start(PendingRequestsActivity.class, new Intent());
        RecyclerView rows = (RecyclerView) pending.findViewById(R.id.pending_requests_list);
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        idleFor(0);
        // The second row's view is taken before any tap, so the reject lands on the view that
        // showed the second request even if the list changes after the accept.
        View second = rows.findViewHolderForAdapterPosition(1).itemView;
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.accept_button).performClick();
        second.findViewById(R.id.reject_button).performClick();
        settle();
        // The assertions allow exactly one of the two requests to be answered: one stays pending
        // on the backend and one row stays in the list.
        assertEquals(1, backend.pendingRequestsOf(busy));
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void offlineDoctorIsAskedToCallBackAndDoes() throws Exception {
        StubBackend.Account away = doctor("919100000003", "Dr Away", "0", "1");
        StubBackend.Account me = signedIn("919876500032", "Pat");
        prefs().edit().putBoolean("paytm_wallet_login", true).commit();
        tapCall(away);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // With the doctor offline, confirming files a callback request instead of a call.
        waitUntil(() -> backend.callbackRequestsOf(away) == 1);

        signedIn(away.mobile, away.name);
        // Marks the signed-in account as an approved doctor, then runs the splash screen, which is
        // expected to store a request_count of 1 for the pending callback.
        prefs().edit().putString("is_doctor", "1").putString("is_approved", "1").commit();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        waitUntil(() -> prefs().getInt("request_count", 0) == 1);
        // The profile tab shows the callback-requests link once built; tapping it starts the
        // requests screen, which is then started with that same intent.
        MainActivity main = start(MainActivity.class, new Intent().putExtra("go_to_profile_tab", true));
        waitUntil(() -> main.findViewById(R.id.callback_requests_text) != null);
        main.findViewById(R.id.callback_requests_text).performClick();
        CallbackRequestsActivity requests = start(CallbackRequestsActivity.class, next(main, CallbackRequestsActivity.class));
        RecyclerView rows = (RecyclerView) requests.findViewById(R.id.callback_recycler_view);
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        idleFor(0);
        // Calling back must log a call between this patient and doctor and remove the callback
        // request.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.call_back_button).performClick();
        waitUntil(() -> called(me, away));
        assertEquals(0, backend.callbackRequestsOf(away));
    }

    /**
     * Fakes a process list holding only this app's process, marked foreground or background, then
     * hands the JSON to a freshly created listener service under the "message" key. The tests
     * expect a foreground push to start a screen directly and a background one to post a
     * notification.
     */
    private static void push(String json, boolean foreground) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                context().getPackageName(), 1, new String[]{context().getPackageName()});
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        MyGcmListenerService service = Robolectric.buildService(MyGcmListenerService.class).create().get();
        service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("message", json)));
    }

    @Test
    public void finishedCallIsRatedAndMissedCallAsksForCallback() throws Exception {
        StubBackend.Account doctor = doctor("919100000004", "Dr Rated", "1", "1");
        signedIn("919876500033", "Pat");
        // A connected call of 40 seconds with communication id 77 in the foreground starts the
        // rating screen at once; the service starts it, so the intent is taken from the
        // application's shadow and carries comm_id 77.
        push("{\"type\":\"call_info\",\"doctorCallStatus\":\"Connected\",\"call_duration\":40,\"communication_id\":77}", true);
        Intent toRating = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(77, toRating.getIntExtra("comm_id", 0));
        CallRatingActivity rating = start(CallRatingActivity.class, toRating);
        // Submitting without stars only shows a toast; after four stars the screen finishes, and
        // the backend keeps the rating as the string "4" under id 77.
        rating.findViewById(R.id.submit).performClick();
        assertEquals("Select at least one star", ShadowToast.getTextOfLatestToast());
        ((RatingBar) rating.findViewById(R.id.ratingBar1)).setRating(4);
        rating.findViewById(R.id.submit).performClick();
        waitUntil(rating::isFinishing);
        assertEquals("4", backend.rating(77).get("rating"));

        // A missed call in the foreground opens the callback enquiry screen; answering yes reveals
        // the terms, and submitting files one callback request.
        push("{\"type\":\"call_info\",\"doctorCallStatus\":\"Missed\",\"doctorUserId\":" + doctor.userId + ",\"communication_id\":78}", true);
        Intent toEnquiry = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CallbackEquiryActivity enquiry = start(CallbackEquiryActivity.class, toEnquiry);
        ((RadioButton) enquiry.findViewById(R.id.yes)).performClick();
        assertEquals(View.VISIBLE, enquiry.findViewById(R.id.terms_policies).getVisibility());
        enquiry.findViewById(R.id.submit).performClick();
        waitUntil(() -> backend.callbackRequestsOf(doctor) == 1);

        // The same missed call in the background posts a notification instead; its content intent
        // opens the enquiry screen, and submitting brings the count to two.
        push("{\"type\":\"call_info\",\"doctorCallStatus\":\"Missed\",\"doctorUserId\":" + doctor.userId + ",\"communication_id\":80}", false);
        CallbackEquiryActivity later = start(CallbackEquiryActivity.class, latestNotificationTarget("Couldn't connect with doctor"));
        ((RadioButton) later.findViewById(R.id.yes)).performClick();
        later.findViewById(R.id.submit).performClick();
        waitUntil(() -> backend.callbackRequestsOf(doctor) == 2);
    }

    @Test
    public void favouriteInMyDoctorsOpensItsProfileAndIsCalled() throws Exception {
        StubBackend.Account open = doctor("919100000005", "Dr Favourite", "1", "1");
        StubBackend.Account me = signedIn("919876500036", "Pat");
        // Marking the doctor a favourite must make it the only row of the list on pager item 1,
        // which exists only once that page is built.
        DoctorProfileActivity profile = start(DoctorProfileActivity.class, new Intent().putExtra("doctor_id", "" + open.userId));
        waitUntil(() -> profile.findViewById(R.id.fav_image).getVisibility() == View.VISIBLE);
        profile.findViewById(R.id.fav_image).performClick();
        MainActivity main = start(MainActivity.class, new Intent());
        ((ViewPager) main.findViewById(R.id.pager_landing)).setCurrentItem(1);
        waitUntil(() -> main.findViewById(R.id.my_people_list) != null);
        RecyclerView people = (RecyclerView) main.findViewById(R.id.my_people_list);
        waitUntil(() -> people.getAdapter().getItemCount() == 1);
        idleFor(0);
        View row = people.findViewHolderForAdapterPosition(0).itemView;
        // The row's photo opens the doctor's profile with its id, and its call icon leads through
        // confirmation to a call.
        row.findViewById(R.id.person_photo).performClick();
        assertEquals("" + open.userId, next(main, DoctorProfileActivity.class).getStringExtra("doctor_id"));
        row.findViewById(R.id.call_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        waitUntil(() -> called(me, open));
    }

    @Test
    public void refreshedPushTokenIsStoredAndRegistered() throws Exception {
        StubBackend.Account me = signedIn("919876500035", "Pat");
        // A token refresh stores the current push token under gcm_token at once; sending it to the
        // backend happens later, hence the wait for app_registration_id to match.
        Robolectric.buildService(MyInstanceIDListenerService.class).create().get().onTokenRefresh();
        String token = prefs().getString("gcm_token", null);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), token);
        waitUntil(() -> token.equals(me.appDetails.get("app_registration_id")));
    }

    /**
     * Returns the saved intent of the first notification, in the order the shadow lists them,
     * whose content text equals the given text; String.valueOf lets a notification without text be
     * compared, and no match fails the test.
     */
    private static Intent latestNotificationTarget(String text) {
        List<Notification> shown = shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        for (Notification notification : shown) {
            if (text.equals(String.valueOf(shadowOf(notification).getContentText()))) {
                return shadowOf(notification.contentIntent).getSavedIntent();
            }
        }
        throw new AssertionError("no notification " + text);
    }

    @Test
    public void callInfoPushSurvivesAServerError() throws Exception {
        signedIn("919876500037", "Pat");
        // Sets outage to 500 for the server error the test name refers to; a background
        // missed-call push must then be handled, and its replies settle without an exception
        // escaping.
        backend.outage = 500;
        push("{\"type\":\"call_info\",\"doctorCallStatus\":\"Missed\"}", false);
        settle();
    }

    @Test
    public void otherPushesNotifyAndOpenTheirScreens() {
        signedIn("919876500034", "Pat");
        // An approval push notifies with its text, opens MainActivity and stores is_approved as
        // "1".
        push("{\"type\":\"doc_approve\",\"msg_text\":\"You are approved\"}", false);
        assertEquals(MainActivity.class.getName(), latestNotificationTarget("You are approved").getComponent().getClassName());
        assertEquals("1", prefs().getString("is_approved", ""));
        // A call_initiate push builds its text from the caller's name and opens the splash screen.
        push("{\"type\":\"call_initiate\",\"from_user_name\":\"Dr X\"}", false);
        assertEquals(SplashScreenActivity.class.getName(), latestNotificationTarget("Dr X is calling you").getComponent().getClassName());
        push("{\"type\":\"friend_request\",\"msg_text\":\"Asha wants to consult you\"}", false);
        assertEquals(PendingRequestsActivity.class.getName(), latestNotificationTarget("Asha wants to consult you").getComponent().getClassName());
        // Each request_accept push gets its own notification intent carrying its own doctor_id, so
        // the second one opens 56 rather than 55.
        push("{\"type\":\"request_accept\",\"msg_text\":\"Dr Y accepted\",\"from_user_id\":\"55\"}", false);
        Intent accepted = latestNotificationTarget("Dr Y accepted");
        assertEquals(DoctorProfileActivity.class.getName(), accepted.getComponent().getClassName());
        assertEquals("55", accepted.getStringExtra("doctor_id"));
        push("{\"type\":\"request_accept\",\"msg_text\":\"Dr Z accepted\",\"from_user_id\":\"56\"}", false);
        assertEquals("56", latestNotificationTarget("Dr Z accepted").getStringExtra("doctor_id"));
        // A chat message push uses short keys, and its notification opens with the sender's id 66
        // as user_id.
        push("{\"t\":\"text\",\"msg\":\"hello doctor\",\"id\":\"66\",\"n\":\"Ravi\",\"p\":\"\",\"sendingTime\":\"1\"}", false);
        assertEquals("66", latestNotificationTarget("hello doctor").getStringExtra("user_id"));
        // A background finished call posts a rating notification and must write
        // rating_notification_clicked as false, since the default of true would otherwise pass the
        // check.
        push("{\"type\":\"call_info\",\"doctorCallStatus\":\"Connected\",\"call_duration\":40,\"communication_id\":79}", false);
        assertEquals(CallRatingActivity.class.getName(), latestNotificationTarget("Rate your Obrirex call").getComponent().getClassName());
        assertFalse(prefs().getBoolean("rating_notification_clicked", true));
        // After a second rating push, both rating notifications remain, each with its own comm_id,
        // so the collected set must be exactly 79 and 81.
        push("{\"type\":\"call_info\",\"doctorCallStatus\":\"Connected\",\"call_duration\":40,\"communication_id\":81}", false);
        java.util.Set<Integer> rated = new java.util.HashSet<>();
        for (Notification notification : shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if ("Rate your Obrirex call".equals(String.valueOf(shadowOf(notification).getContentText()))) {
                rated.add(shadowOf(notification.contentIntent).getSavedIntent().getIntExtra("comm_id", 0));
            }
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(79, 81)), rated);
    }
}
