/*
 * Drives the patient screens end to end against the stub backend kept by AppTestBase, starting
 * activities, waiting on their asynchronous loads with waitUntil and reading the intents they
 * launch with next. Specialities reach the local Specialization table through the splash screen,
 * so the first test runs that screen before the main one. Shared helpers count table rows, add a
 * fixed set of doctors, drive one search to its single result, and feed a fake device location
 * through the main screen's permission callback, where a shadowed geocoder turns it into a city.
 */
package com.obrirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.ConnectivityManager;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;

import com.obrirex.activities.DoctorProfileActivity;
import com.obrirex.activities.MainActivity;
import com.obrirex.activities.SearchDoctorActivity;
import com.obrirex.activities.SpecialistListActivity;
import com.obrirex.activities.SplashScreenActivity;
import com.obrirex.database.DBInterface;
import com.obrirex.services.FetchAddressIntentService;
import com.obrirex.stub.StubBackend;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The patient's way to a doctor: specialities, lists, search, profiles, favourites, location. */
public class FindDoctorTest extends AppTestBase {

    /**
     * Counts rows by reading the whole table through a cursor, then closes it; callers pass fixed
     * table names, and waits poll this count until background saves land.
     */
    private static int rows(String table) {
        Cursor cursor = DBInterface.rawQuery("SELECT * FROM " + table, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Adds twelve doctors in speciality 1 with numbers ending 10 to 21. The first seven get 1 as
     * the last argument and the other five get 2, and 5 is the count the city filter below waits
     * for. Twelve is more than the ten-item first page the list shows.
     */
    private static StubBackend.Account[] cardiologists() {
        StubBackend.Account[] doctors = new StubBackend.Account[12];
        for (int i = 0; i < 12; i++) {
            doctors[i] = backend.addDoctor("9190000000" + (10 + i), "Dr Heart " + i, 1, i < 7 ? 1 : 2);
        }
        return doctors;
    }

    @Test
    public void mainScreenShowsTabsAndSpecialitiesThenTheirDoctors() throws Exception {
        // The returned array isn't used here; only the backend's records matter.
        cardiologists();
        // Launching the splash screen fills the Specialization table, so it runs before the main
        // screen reads the nine specialities.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        waitUntil(() -> rows("Specialization") == 9);
        MainActivity main = start(MainActivity.class, new Intent());
        assertEquals(3, ((TabLayout) main.findViewById(R.id.tabs)).getTabCount());
        GridView grid = (GridView) main.findViewById(R.id.specialities_grid);
        waitUntil(() -> grid.getAdapter().getCount() == 9);
        // Clicking position 0 opens the first speciality, which the next assertion shows is
        // Cardiology.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent toList = next(main, SpecialistListActivity.class);
        assertEquals("Cardiology", toList.getStringExtra("Specialist"));

        SpecialistListActivity list = start(SpecialistListActivity.class, toList);
        RecyclerView doctors = (RecyclerView) list.findViewById(R.id.call_recycler_view);
        // Ten is the first page; the other two of the twelve come only from the paging below.
        waitUntil(() -> doctors.getAdapter().getItemCount() == 10);
        // A page asked for offline is asked for again once the network is back.
        ConnectivityManager network = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network info can be handed back after goOffline.
        NetworkInfo online = network.getActiveNetworkInfo();
        goOffline();
        doctors.scrollBy(0, 100000);
        shadowOf(network).setActiveNetworkInfo(online);
        // A small scroll up and back down fires the scroll listener again at the bottom, which
        // asks for the page once more.
        doctors.scrollBy(0, -50);
        doctors.scrollBy(0, 50);
        waitUntil(() -> doctors.getAdapter().getItemCount() == 12);

        // The city picker lives in the action bar's custom view, not in the activity layout.
        Spinner cities = (Spinner) list.getSupportActionBar().getCustomView().findViewById(R.id.my_spinner);
        assertEquals(3, cities.getAdapter().getCount());
        assertEquals("Delhi", cities.getAdapter().getItem(2));
        cities.setSelection(2);
        // Index 2 leaves the five doctors added with 2 as their last argument.
        waitUntil(() -> doctors.getAdapter().getItemCount() == 5);
        // Lets pending work finish so the search below starts from a quiet list.
        settle();

        ((SearchView) list.findViewById(R.id.searchView)).setQuery("nobody", false);
        // A query that matches no doctor makes the no-doctor text visible.
        waitUntil(() -> list.findViewById(R.id.textnodoctor).getVisibility() == View.VISIBLE);
    }

    /**
     * Sets the query without submitting it, so results must come from typing alone. It waits until
     * the list is shown with exactly one row, clicks that row and returns the intent started for
     * the given screen. The same activity is reused across calls, each query replacing the
     * previous results.
     */
    private static Intent searchAndOpen(SearchDoctorActivity search, String query, Class<?> screen) throws Exception {
        ListView results = (ListView) search.findViewById(R.id.searched_list);
        ((SearchView) search.findViewById(R.id.searchView)).setQuery(query, false);
        waitUntil(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getCount() == 1);
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        return next(search, screen);
    }

    @Test
    public void searchFindsSpecialitiesDoctorsAndSymptoms() throws Exception {
        StubBackend.Account doctor = backend.addDoctor("919000000099", "Dr Unique Kumar", 2, 3);
        SearchDoctorActivity search = start(SearchDoctorActivity.class, new Intent());
        // A speciality match opens that speciality's list, with its id as a string.
        assertEquals("1", searchAndOpen(search, "cardio", SpecialistListActivity.class).getStringExtra("specialist_id"));
        // A doctor's name opens the profile keyed by the account's user id.
        assertEquals("" + doctor.userId, searchAndOpen(search, "unique", DoctorProfileActivity.class).getStringExtra("doctor_id"));
        // A symptom leads to the speciality it belongs to, carrying both the id and the name.
        Intent symptom = searchAndOpen(search, "chest", SpecialistListActivity.class);
        assertEquals("1", symptom.getStringExtra("specialist_id"));
        assertEquals("Cardiology", symptom.getStringExtra("Specialist"));
    }

    @Test
    public void profileFavouritesFollowTheBackend() throws Exception {
        StubBackend.Account doctor = backend.addDoctor("919000000098", "Dr Fav", 4, 1);
        doctor.experience = "7";
        Intent intent = new Intent().putExtra("doctor_id", "" + doctor.userId);
        // Not signed in yet: the profile still loads, but the star stays hidden.
        DoctorProfileActivity guest = start(DoctorProfileActivity.class, intent);
        waitUntil(() -> "Dr Fav".equals(((android.widget.TextView) guest.findViewById(R.id.doctor_name)).getText().toString()));
        assertEquals(View.GONE, guest.findViewById(R.id.fav_image).getVisibility());

        StubBackend.Account me = signedIn("919876500010", "Patient");
        // A fresh profile for the same intent, now with a signed-in patient, shows the star.
        DoctorProfileActivity profile = start(DoctorProfileActivity.class, intent);
        View star = profile.findViewById(R.id.fav_image);
        waitUntil(() -> star.getVisibility() == View.VISIBLE);
        star.performClick();
        // Each toggle is mirrored both in the local Favorites table and in the backend account.
        waitUntil(() -> rows("Favorites") == 1);
        assertTrue(me.favourites.contains(doctor.userId));
        star.performClick();
        waitUntil(() -> rows("Favorites") == 0);
        assertFalse(me.favourites.contains(doctor.userId));
    }

    @Test
    public void failedListAndProfileEndTheirWaits() throws Exception {
        StubBackend.Account doctor = backend.addDoctor("919000000097", "Dr Gone", 5, 1);
        signedIn("919876500011", "Patient");
        DoctorProfileActivity shown = start(DoctorProfileActivity.class, new Intent().putExtra("doctor_id", "" + doctor.userId));
        ImageView star = (ImageView) shown.findViewById(R.id.fav_image);
        waitUntil(() -> star.getVisibility() == View.VISIBLE);
        // Set only after the star is visible, so the profile loaded normally and only the toggle
        // fails.
        backend.outage = -1;
        star.performClick();
        // A failed toggle must leave the star on its grey drawable.
        waitUntil(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.star_icon_grey);

        SpecialistListActivity list = start(SpecialistListActivity.class, new Intent().putExtra("specialist_id", "5"));
        // With the backend still failing, the list must hide its progress bar instead of spinning.
        waitUntil(() -> list.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        start(DoctorProfileActivity.class, new Intent().putExtra("doctor_id", "" + doctor.userId));
        // The profile's loading dialog is dismissed on failure, and a toast gives the reason.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(context().getString(R.string.internet_not_working), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Places the device at fixed coordinates, starts the main screen and answers its location
     * request with the given result, passing request code 6 as is. If the answer made the screen
     * start a service, that intent is run synchronously through FetchAddressIntentService, since
     * Robolectric only records started services. idleFor(100) then lets posted results land.
     */
    private static MainActivity answerLocation(int grant) {
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(12.97);
        here.setLongitude(77.59);
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(here);
        MainActivity main = start(MainActivity.class, new Intent());
        main.onRequestPermissionsResult(6, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{grant});
        Intent lookup = shadowOf(main).getNextStartedService();
        if (lookup != null) {
            Robolectric.buildIntentService(FetchAddressIntentService.class, lookup).handleIntent();
        }
        idleFor(100);
        return main;
    }

    /** The platform's geocoder, answering for the one place the test stands at. */
    @Implements(Geocoder.class)
    public static class BengaluruGeocoder {
        /**
         * Ignores maxResults and always returns one address. Its locality is set only for the
         * exact coordinates answerLocation uses, which compare equal because both come from the
         * same literals; any other point gets a null locality.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setLocality(latitude == 12.97 && longitude == 77.59 ? "Bengaluru" : null);
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = BengaluruGeocoder.class)
    public void locationResolvesToCityOnlyWhenAllowed() {
        // A denial starts no address lookup, so no city is stored.
        answerLocation(PackageManager.PERMISSION_DENIED);
        assertFalse(prefs().contains("location"));
        answerLocation(PackageManager.PERMISSION_GRANTED);
        assertEquals("Bengaluru", prefs().getString("location", null));
    }
}
