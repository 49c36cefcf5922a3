/*
 * Runs the splash screen against the app versions and network state that the stub backend reports,
 * then reads which activity it started. With no update due, it stores nine specialities and moves
 * on to the walkthrough. A required update keeps the user on a dialog whose only button opens the
 * store. An optional update can be skipped, and failed, refused or offline checks still lead to
 * the walkthrough.
 */
package com.obrirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import com.obrirex.activities.SplashScreenActivity;
import com.obrirex.activities.WalkThroughActivity;
import com.obrirex.database.DBInterface;
import com.obrirex.ui.CustomUpdateConfirmDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Launching the app: the update check, the route onward and the specialities it stores. */
public class StartTest extends AppTestBase {

    /**
     * setup drives the activity through create, start and resume, so the launch work has begun
     * before this returns.
     */
    private SplashScreenActivity<?> launch() throws Exception {
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        return controller.get();
    }

    /**
     * The same row count the other suites use, reading the whole table through a cursor.
     */
    private static int count(String table) {
        Cursor cursor = DBInterface.rawQuery("SELECT * FROM " + table, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void firstLaunchStoresSpecialitiesAndOpensWalkthrough() throws Exception {
        backend.setAppVersions(0, 0);
        SplashScreenActivity<?> splash = launch();
        // peekNextStartedActivity leaves the intent in place for getNextStartedActivity below to
        // take.
        waitUntil(() -> count("Specialization") == 9 && shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WalkThroughActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void requiredUpdateShowsForceDialogAndStays() throws Exception {
        // With both values at 1000, the update is required.
        backend.setAppVersions(1000, 1000);
        SplashScreenActivity<?> splash = launch();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomUpdateConfirmDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A required update hides cancel, leaving confirm as the only way out.
        assertEquals(android.view.View.GONE, dialog.findViewById(R.id.cancel_button).getVisibility());
        dialog.findViewById(R.id.confirm_button).performClick();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.obrirex", store.getDataString());
        // Back must not close the forced dialog.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        idleFor(1500);
        // The store intent was already taken above, so null here means nothing else started, even
        // after the splash delay.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void optionalUpdateCanBeSkipped() throws Exception {
        // 0 with 1000 makes the update optional, so cancel stays shown.
        backend.setAppVersions(0, 1000);
        SplashScreenActivity<?> splash = launch();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomUpdateConfirmDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        idleFor(1500);
        assertEquals(WalkThroughActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedOrRefusedUpdateCheckMovesOn() throws Exception {
        // Both outage values must end the same way; each pass launches a fresh splash screen.
        for (int outage : new int[]{-1, 500}) {
            backend.outage = outage;
            SplashScreenActivity<?> splash = launch();
            waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
            assertEquals(WalkThroughActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void offlineLaunchSaysSoAndMovesOn() throws Exception {
        goOffline();
        SplashScreenActivity<?> splash = launch();
        // The toast is already shown during setup, before any waiting.
        assertEquals(context().getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        idleFor(1500);
        assertEquals(WalkThroughActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
