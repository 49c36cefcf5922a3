/*
 * Tests the doctor side of the app against the stub backend: registration, approval, settings,
 * weekly hours, and behaviour when requests fail. Screens that return a value are driven by hand.
 * The test starts the intent the form launched, acts on that screen, and passes its result code
 * and intent back with receiveResult; pick does this for list screens. Assertions read both widget
 * state and the fields of the stub account the backend updates.
 */
package com.obrirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obrirex.activities.AddingQualificationActivity;
import com.obrirex.activities.AddingWorkplaceActivity;
import com.obrirex.activities.CityListActivity;
import com.obrirex.activities.DegreeListActivity;
import com.obrirex.activities.DoctorRegistrationActivity;
import com.obrirex.activities.SettingsActivity;
import com.obrirex.activities.SpecialitiesListActivity;
import com.obrirex.activities.SplashScreenActivity;
import com.obrirex.activities.TimeSettingsActivity;
import com.obrirex.fragments.TimePickerFragment;
import com.obrirex.stub.StubBackend;
import com.obrirex.utils.Utils;

import org.robolectric.shadows.ShadowDialog;
import com.obrirex.activities.CallbackRequestsActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Registering as a doctor, approval, the doctor's settings and weekly hours. */
public class DoctorSideTest extends AppTestBase {

    /** Opens the screen the button leads to, picks a row, and hands its answer back. */
    private static void pick(Activity form, int button, int row) throws Exception {
        // The button must start an activity. Its class is loaded from the intent's component name,
        // so one helper serves every list screen that uses the lst_degree_auto_regis ListView.
        form.findViewById(button).performClick();
        Intent intent = shadowOf(form).getNextStartedActivity();
        Activity list = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.lst_degree_auto_regis);
        // Waits until the list has more rows than the index asked for, then clicks that row with a
        // view built by the adapter.
        waitUntil(() -> rows.getAdapter().getCount() > row);
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        // Whatever result the list screen set is handed back to the form as the answer to the
        // intent it started.
        shadowOf(form).receiveResult(intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    @Test
    public void registersThenIsApprovedAndListed() throws Exception {
        StubBackend.Account me = signedIn("919876500020", "Dr New");
        DoctorRegistrationActivity form = start(DoctorRegistrationActivity.class, new Intent());
        // City row 1 is saved as "Delhi" on the account, as asserted after submit.
        pick(form, R.id.city_edit, 1);
        pick(form, R.id.add_speciality_button, 0);
        // Speciality rows 0 and 4 leave two ids in specialityIds.
        pick(form, R.id.add_speciality_button, 4);

        // Degree rows 1 and 4 are saved as "MD" and "DNB", in that order.
        for (int degree : new int[]{1, 4}) {
            form.findViewById(R.id.add_qualification_button).performClick();
            Intent toQualification = shadowOf(form).getNextStartedActivity();
            AddingQualificationActivity qualification = start(AddingQualificationActivity.class, toQualification);
            pick(qualification, R.id.degree_edit, degree);
            type(qualification, R.id.college_edit, "AIIMS");
            qualification.findViewById(R.id.add_all).performClick();
            // Each qualification screen's result goes back to the form, so two entries are added.
            shadowOf(form).receiveResult(toQualification, shadowOf(qualification).getResultCode(), shadowOf(qualification).getResultIntent());
        }

        form.findViewById(R.id.add_working_button).performClick();
        Intent toWorkplace = shadowOf(form).getNextStartedActivity();
        AddingWorkplaceActivity workplace = start(AddingWorkplaceActivity.class, toWorkplace);
        type(workplace, R.id.hospital_edit, "City Hospital");
        type(workplace, R.id.designation_edit, "Consultant");
        type(workplace, R.id.address_edit, "MG Road");
        workplace.findViewById(R.id.add_all).performClick();
        shadowOf(form).receiveResult(toWorkplace, shadowOf(workplace).getResultCode(), shadowOf(workplace).getResultIntent());

        type(form, R.id.experience_edit, "8");
        // Submitting without a registration number only shows the enter_mrn toast; after it is
        // typed, the submit finishes the form.
        form.findViewById(R.id.submit_button).performClick();
        assertEquals(context().getString(R.string.enter_mrn), ShadowToast.getTextOfLatestToast());
        type(form, R.id.regn_no_edit, "KMC-1234");
        form.findViewById(R.id.submit_button).performClick();
        waitUntil(form::isFinishing);
        // A newly registered doctor is stored with isApproved "0".
        assertEquals("0", me.isApproved);
        assertEquals("Delhi", me.city);
        assertEquals("MD", me.qualifications.get(0).get("degree"));
        assertEquals("DNB", me.qualifications.get(1).get("degree"));
        assertEquals(2, me.specialityIds.size());

        // Reopened while pending, the form hides submit, disables the registration field and fills
        // it from the backend, and shows two qualification tags.
        DoctorRegistrationActivity pending = start(DoctorRegistrationActivity.class, new Intent());
        assertEquals(View.GONE, pending.findViewById(R.id.submit_button).getVisibility());
        assertFalse(pending.findViewById(R.id.regn_no_edit).isEnabled());
        waitUntil(() -> "KMC-1234".equals(((TextView) pending.findViewById(R.id.regn_no_edit)).getText().toString()));
        assertEquals(2, ((android.view.ViewGroup) pending.findViewById(R.id.qualification_tags)).getChildCount());

        backend.approveDoctor(me.userId);
        // The splash screen refreshes is_approved in prefs from the backend; Utils.userOrDoctor
        // then returns 0 for this approved doctor.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        waitUntil(() -> "1".equals(prefs().getString("is_approved", "")));
        assertEquals(0, Utils.userOrDoctor(context()));
        assertTrue(backend.doctorsIn("1").contains(me));
    }

    @Test
    public void settingsAreSavedAndShownAgain() throws Exception {
        StubBackend.Account me = signedIn("919876500021", "Dr Set");
        // Marking the stub account as an approved doctor makes the settings screen show the
        // doctor-only controls.
        me.isDoctor = "1";
        me.isApproved = "1";
        SettingsActivity settings = start(SettingsActivity.class, new Intent());
        SeekBar rate = (SeekBar) settings.findViewById(R.id.call_rate_seek);
        ToggleButton newUsers = (ToggleButton) settings.findViewById(R.id.availability_toggle);
        waitUntil(() -> newUsers.getVisibility() == View.VISIBLE);
        assertTrue(newUsers.isChecked());
        // Progress 40 is saved as perMinCharges "40", and the unchecked toggle as allowNewUser
        // "0".
        rate.setProgress(40);
        newUsers.setChecked(false);
        settings.findViewById(R.id.save_button).performClick();
        waitUntil(settings::isFinishing);
        assertEquals("40", me.perMinCharges);
        assertEquals("0", me.allowNewUser);

        SettingsActivity again = start(SettingsActivity.class, new Intent());
        ToggleButton shown = (ToggleButton) again.findViewById(R.id.availability_toggle);
        waitUntil(() -> shown.getVisibility() == View.VISIBLE);
        assertFalse(shown.isChecked());
        assertEquals(40, ((SeekBar) again.findViewById(R.id.call_rate_seek)).getProgress());

        again.findViewById(R.id.start_time).performClick();
        idleFor(0);
        // idleFor(0) lets the picker's fragment transaction commit, so it can be found by its
        // "TimePicker" tag in the framework fragment manager.
        DialogFragment picker = (DialogFragment) again.getFragmentManager().findFragmentByTag("TimePicker");
        ((TimePickerFragment) picker).onTimeSet(null, 14, 30);
        // Picking 14:30 shows as "02:30 PM", a 12-hour time with a leading zero.
        assertEquals("02:30 PM", ((TextView) again.findViewById(R.id.start_time)).getText().toString());
    }

    @Test
    public void weeklyHoursSummaryListsDaysSharingASlot() {
        TimeSettingsActivity hours = start(TimeSettingsActivity.class, new Intent());
        hours.findViewById(R.id.sun_text).performClick();
        // Adding a second Saturday slot shows sat_extra, and its cross hides it again.
        hours.findViewById(R.id.sat_plus_1).performClick();
        assertEquals(View.VISIBLE, hours.findViewById(R.id.sat_extra).getVisibility());
        hours.findViewById(R.id.sat_cross_2).performClick();
        assertEquals(View.GONE, hours.findViewById(R.id.sat_extra).getVisibility());
        String summary = ((TextView) hours.findViewById(R.id.summary_text)).getText().toString();
        // After the first change, the summary ends with the list [1, 2, 3, 4, 5, 6].
        assertTrue(summary, summary.endsWith("[1, 2, 3, 4, 5, 6]"));
        ((android.widget.Spinner) hours.findViewById(R.id.mon_spinner1)).setSelection(3);
        hours.findViewById(R.id.sat_plus_1).performClick();
        hours.findViewById(R.id.sat_cross_2).performClick();
        summary = ((TextView) hours.findViewById(R.id.summary_text)).getText().toString();
        // After Monday's first spinner moves to position 3, the list no longer contains 1.
        assertTrue(summary, summary.endsWith("[2, 3, 4, 5, 6]"));
    }

    @Test
    public void failedRequestsEndTheirWaits() throws Exception {
        StubBackend.Account me = signedIn("919876500022", "Dr Down");
        me.isDoctor = "1";
        me.isApproved = "1";
        // With no outagePath set, every request to the stub fails.
        backend.outage = -1;
        SettingsActivity settings = start(SettingsActivity.class, new Intent());
        // A failed load must still dismiss the progress dialog.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        settings.findViewById(R.id.save_button).performClick();
        // A failed save re-enables the save button and shows the internet_not_working toast.
        waitUntil(() -> settings.findViewById(R.id.save_button).isClickable());
        assertEquals(context().getString(R.string.internet_not_working), ShadowToast.getTextOfLatestToast());

        CallbackRequestsActivity callbacks = start(CallbackRequestsActivity.class, new Intent());
        // The callback requests screen hides its progress bar when its request fails.
        waitUntil(() -> callbacks.findViewById(R.id.progressBar).getVisibility() == View.GONE);
    }
}
