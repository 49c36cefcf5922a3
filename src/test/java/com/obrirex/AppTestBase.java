package com.obrirex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.obrirex.stub.StubBackend;
import com.obrirex.utils.Constants;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;

import com.obrirex.services.ChatService;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Runs each test against a stub backend on this machine, which the app reaches through the
 * obrirex.server setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new StubBackend(0).start().pointAppHere();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** Screens bind ChatService; here they get the service itself, made before any sign-in. */
    @Before
    public void bindChatService() throws Exception {
        backend.outage = 0;
        backend.outagePath = "/";
        // Each test has a new app data folder, so the app's database helper starts anew too.
        java.lang.reflect.Field helper = com.obrirex.database.AppSQLiteOpenHelper.class.getDeclaredField("sSQLiteOpenHelper");
        helper.setAccessible(true);
        helper.set(null, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_SMS,
                android.Manifest.permission.WRITE_CONTACTS, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        ChatService service = Robolectric.buildService(ChatService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context(), ChatService.class), service.onBind(null));
    }

    /** Replies of this test land in this test. */
    @After
    public void settleReplies() throws Exception {
        settle();
    }

    /** Signs an account in as the sign-in screens store it. */
    protected static StubBackend.Account signedIn(String mobile, String name) {
        StubBackend.Account account = backend.find(mobile) != null ? backend.find(mobile) : backend.addAccount(mobile, name, "secret1");
        prefs().edit().putBoolean("logged_in", true).putInt("user_id", account.userId).putString("user_name", name)
                .putString("mobile_no", mobile).putString("auth_token", backend.tokenFor(account)).commit();
        return account;
    }

    protected static <A extends Activity> A start(Class<A> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(context(), type)).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Waits for the activity to start another one, checks which, and hands over its intent. */
    protected static Intent next(Activity activity, Class<?> expected) throws Exception {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        return context().getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE);
    }

    protected static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /**
     * Lets the main looper's time run on until the condition holds: replies and database work
     * arrive there.
     */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Lets replies still on their way arrive before the next step. */
    protected static void settle() throws Exception {
        for (int i = 0; i < 15; i++) {
            idleFor(20);
            Thread.sleep(20);
        }
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
