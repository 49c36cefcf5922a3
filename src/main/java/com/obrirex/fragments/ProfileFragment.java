/*
 * Shows the signed-in account's profile screen: name, email, phone and photo read from the
 * Constants.SP_NAME preferences file, a list of actions whose rows differ for doctors and other
 * users, and logout. The fragment binds to ChatService between onStart and onStop, and the
 * ServiceConnection keeps chatService and isBound in step with that binding. Row taps start other
 * activities, some after logging an analytics event, or open a confirm dialog whose confirm
 * callback, onButtonClick, runs logout. Logout clears account preferences, logs out and stops the
 * chat service, empties five local tables, signs out of the payment client and restarts
 * MainActivity.
 */
package com.obrirex.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.citrus.sdk.Callback;
import com.citrus.sdk.CitrusClient;
import com.citrus.sdk.response.CitrusError;
import com.citrus.sdk.response.CitrusResponse;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obrirex.R;
import com.obrirex.activities.CallbackRequestsActivity;
import com.obrirex.activities.DoctorProfileActivity;
import com.obrirex.activities.DoctorRegistrationActivity;
import com.obrirex.activities.EditProfileActivity;
import com.obrirex.activities.HealthFeedActivity;
import com.obrirex.activities.HowItWorksActivity;
import com.obrirex.activities.MainActivity;
import com.obrirex.activities.PendingRequestsActivity;
import com.obrirex.activities.SettingsActivity;
import com.obrirex.activities.WalletInternationalActivity;
import com.obrirex.activities.WalletListActivity;
import com.obrirex.adapters.ProfileAdapter;
import com.obrirex.database.AppSQLiteOpenHelper;
import com.obrirex.database.TableCallLog;
import com.obrirex.database.TableChatList;
import com.obrirex.database.TableChatMessages;
import com.obrirex.database.TableFavorites;
import com.obrirex.database.TablePatients;
import com.obrirex.services.ChatService;
import com.obrirex.ui.CustomConfirmActionDialog;
import com.obrirex.utils.AppApplication;
import com.obrirex.utils.Constants;
import com.obrirex.utils.Utils;

import java.util.Locale;

/**
 * Implements the confirm dialog's listener so that the logout dialog built in showLogoutDialog can
 * report its confirm press back to this fragment.
 */
public class ProfileFragment extends Fragment implements CustomConfirmActionDialog.DialogButtonListener {

    private ListView listView;
    /**
     * Created once in onCreate and attached to the list again in each onCreateView; its row order
     * must match the positions the item click handler tests.
     */
    private ProfileAdapter profileAdpater;
    /**
     * Cached handle on the Constants.SP_NAME file, used by the click handlers and logout;
     * onCreateView and onActivityResult fetch the same file again directly.
     */
    private SharedPreferences sharedPreferences;
    private TextView userName;
    private TextView mobileno,emailName;
    /**
     * Payment client singleton, used here only to sign out during logout.
     */
    private CitrusClient citrusClient;
    /**
     * onButtonPressed forwards to this only when it is non-null, and onDetach clears it.
     */
    private OnFragmentInteractionListener mListener;
    private ImageView bg_hospital;
    private ImageView profile_pic;
    private ImageView edit_profile;
    /**
     * True from onServiceConnected until onServiceDisconnected or onStop.
     */
    private boolean isBound;
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected; logout calls it
     * directly, so the binding must already be connected when logout runs.
     */
    private ChatService chatService;
    Dialog progressDialog;

    //Firebase Analytics
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Receives the binding requested in onStart; the binder is cast to ChatService.LocalBinder, so
     * the service must hand back that binder type.
     */
    ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            chatService = null;
            isBound = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ChatService.LocalBinder mLocalBinder = (ChatService.LocalBinder) service;
            chatService = mLocalBinder.getServerInstance();
            isBound = true;
        }
    };

    public ProfileFragment() {
        // Required empty public constructor
    }

    /**
     * Puts an empty arguments bundle on the new fragment; RootFragment creates it this way when
     * the stored logged_in flag is true.
     */
    public static ProfileFragment newInstance() {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // BIND_AUTO_CREATE creates the service if it is not running; the connection arrives later
        // through mConnection, so chatService stays null until then.
        Intent mIntent = new Intent(getActivity(), ChatService.class);
        getActivity().bindService(mIntent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        if (mConnection != null) {
            // Releases the binding made in onStart, so each start is paired with one unbind.
            getActivity().unbindService(mConnection);
        }
        isBound = false;
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
        // The adapter, preferences, payment client and analytics are set up here, before
        // onCreateView, so the views and click handlers built later can use them.
        profileAdpater = new ProfileAdapter(getActivity());
        sharedPreferences = getActivity().getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE);
        citrusClient = CitrusClient.getInstance(AppApplication.getStaticContext());

        //Firebase Analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile, container, false);
        listView = (ListView) v.findViewById(R.id.profile_list);
        userName = (TextView) v.findViewById(R.id.user_name);
        emailName = (TextView) v.findViewById(R.id.email_text);
        mobileno = (TextView) v.findViewById(R.id.phone_text);
        edit_profile = (ImageView) v.findViewById(R.id.profile_image_edit);

        profile_pic = (ImageView)v.findViewById(R.id.profile_image);
        bg_hospital = (ImageView) v.findViewById(R.id.bg_hospital);
        listView.setAdapter(profileAdpater);
        // Missing user_name or user_email_id keys show as empty text.
        userName.setText(getActivity().getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getString("user_name", ""));
        emailName.setText(getActivity().getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getString("user_email_id", ""));

        // An absent or empty email hides its view completely instead of leaving a blank line.
        if( getActivity().getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getString("user_email_id", "").equals("")){
            emailName.setVisibility(View.GONE);
        }
        // The stored number gets a leading plus, e.g. a stored 15551234567 shows as +15551234567;
        // an empty value shows only +.
        mobileno.setText("+"+getActivity().getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getString("mobile_no", ""));

        String photoUrl = getActivity().getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getString("photo_url", "");
        // Loads with the application context; onActivityResult reloads the same key with the
        // activity instead.
        loadProfileImage(AppApplication.getStaticContext(), photoUrl, profile_pic);
        // The launch stores how many patients asked this doctor for a callback; the count opens
        // the callback requests.
        TextView callbackRequests = (TextView) v.findViewById(R.id.callback_requests_text);
        // An absent key reads as 0, which keeps the label hidden.
        int requestCount = sharedPreferences.getInt("request_count", 0);
        // Only doctors with at least one request see the label, e.g. a count of 3 shows "3
        // callback requests"; otherwise the view keeps its layout visibility.
        if (Utils.userOrDoctor(getActivity()) == Constants.DOCTOR_USER.DOCTOR && requestCount > 0) {
            callbackRequests.setText(requestCount + " callback requests");
            callbackRequests.setVisibility(View.VISIBLE);
            callbackRequests.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getActivity(), CallbackRequestsActivity.class));
                }
            });
        }
        // What each position means depends on Utils.userOrDoctor. For a DOCTOR, the rows are
        // doctor profile, settings, wallet, feed and how-it-works, then an optional
        // pending-requests row, then logout. For any other value, the rows are registration,
        // wallet, feed, how-it-works and logout. These positions must match the row order the
        // adapter shows.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Utils.userOrDoctor is called again on every tap, not cached from when the view
                // was built.
                if (Utils.userOrDoctor(getActivity()) == Constants.DOCTOR_USER.DOCTOR) {
                    if (position == 0) {
                        // An absent user_id becomes 0; the id is sent as a decimal string, e.g. 42
                        // becomes "42".
                        int userId = sharedPreferences.getInt("user_id", 0);
                        Intent intent = new Intent(getActivity(), DoctorProfileActivity.class);
                        intent.putExtra("doctor_id", Integer.toString(userId));
                        startActivity(intent);
                    }
                    if (position == 1) {
                        Intent intent = new Intent(getActivity(), SettingsActivity.class);
                        startActivity(intent);
                    }
                    if (position == 2) {
                        //Firebase Analytics Event
                        Bundle params = new Bundle();
                        params.putString("click_location", "profile_page");
                        mFirebaseAnalytics.logEvent("view_wallet", params);

                        // A stored mobile_no beginning with "91" opens WalletListActivity; any
                        // other value, including an empty one after logout, opens
                        // WalletInternationalActivity.
                        if (sharedPreferences.getString("mobile_no", "").startsWith("91")){
                            Intent intent = new Intent(getActivity(), WalletListActivity.class);
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(getActivity(), WalletInternationalActivity.class);
                            startActivity(intent);
                        }

                    }
                    if (position == 3) {
                        //Firebase Analytics Event
                        Bundle params = new Bundle();
                        params.putString("click_location", "profile_page");
                        mFirebaseAnalytics.logEvent("view_blog_list", params);
                        Intent intent = new Intent(getActivity(), HealthFeedActivity.class);
                        startActivity(intent);
                    }
                    if (position == 4) {
                        Bundle params = new Bundle();
                        params.putString("click_location", "profile_page");
                        mFirebaseAnalytics.logEvent("how_it_works_click", params);
                        Intent intent = new Intent(getActivity(), HowItWorksActivity.class);
                        // ScreenSlidePageFragment checks this same extra name on its host
                        // activity's intent to decide whether next and skip only finish the
                        // activity.
                        intent.putExtra("from_login_page", true);
                        startActivity(intent);
                    }
                    // The pending_requests count moves logout: with a non-zero count, position 5
                    // opens pending requests and 6 logs out; with 0, position 5 logs out and no
                    // row 6 is handled.
                    if(sharedPreferences.getInt("pending_requests",0) != 0){
                        if (position == 5) {
                            Intent intent = new Intent(getActivity(), PendingRequestsActivity.class);
                            startActivity(intent);
                        }
                        if (position == 6) {
                            showLogoutDialog();
                        }
                    }
                    else {
                        if (position == 5) {
                            showLogoutDialog();
                        }
                    }
                } else {
                    if (position == 0) {
                        // Both branches open registration. Only a value other than USER also
                        // shows the already-submitted toast.
                        if (Utils.userOrDoctor(getActivity()) == Constants.DOCTOR_USER.USER) {
                            Intent intent = new Intent(getActivity(), DoctorRegistrationActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), DoctorRegistrationActivity.class);
                            startActivity(intent);
                            Toast.makeText(getActivity(), "You have already submitted your profile for approval", Toast.LENGTH_SHORT).show();
                        }
                    }
                    if (position == 1) {
                        //Firebase Analytics Event
                        Bundle params = new Bundle();
                        params.putString("click_location", "profile_page");
                        mFirebaseAnalytics.logEvent("view_wallet", params);
                        // Same prefix test as the doctor wallet row, so both roles reach the same
                        // wallet screen for the same stored number.
                        if (sharedPreferences.getString("mobile_no", "").startsWith("91")){
                            Intent intent = new Intent(getActivity(), WalletListActivity.class);
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(getActivity(), WalletInternationalActivity.class);
                            startActivity(intent);
                        }
                    }
                    if (position == 2) {
                        //Firebase Analytics Event
                        Bundle params = new Bundle();
                        params.putString("click_location", "profile_page");
                        mFirebaseAnalytics.logEvent("view_blog_list", params);
                        Intent intent = new Intent(getActivity(), HealthFeedActivity.class);
                        startActivity(intent);
                    }
                    if (position == 3) {
                        //Firebase Analytics Event
                        Bundle params = new Bundle();
                        params.putString("click_location", "profile_page");
                        mFirebaseAnalytics.logEvent("how_it_works_click", params);
                        Intent intent = new Intent(getActivity(), HowItWorksActivity.class);
                        intent.putExtra("from_login_page", true);
                        startActivity(intent);
                    }
                    if (position == 4) {
                        // Logout is the last row for non-doctors, one position earlier than the
                        // doctor list without pending requests.
                        showLogoutDialog();
                    }
                }
            }
        });
        edit_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditProfileActivity.class);
                // Matched in onActivityResult to refresh the photo and phone after an edit.
                startActivityForResult(intent, Constants.ActivityRequestCode.EDIT_PROFILE_ACTIVITY);
            }
        });
        return v;
    }



    /**
     * Forwards the Uri only when a listener is present; otherwise the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }



    /**
     * Contract for a host that wants the Uri events passed on by onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * A null or empty URL skips loading and leaves whatever image the view already has. Otherwise
     * Glide decodes the URL as a bitmap, center-crops it, shows add_pic while loading, and the
     * custom target wraps the result in a circular RoundedBitmapDrawable before setting it, so the
     * photo appears round.
     */
    private void loadProfileImage(Context mContext, String url, final ImageView imageView) {
        if(url != null && !url.equals("")) {
            Glide.with(mContext)
                    .load(url).asBitmap().centerCrop().placeholder(R.drawable.add_pic)
                    .into(new BitmapImageViewTarget(imageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(mContext.getResources(),
                                            resource);
                            circularBitmapDrawable.setCircular(true);
                            imageView.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Called back by the confirm dialog that showLogoutDialog creates with this fragment as its
     * listener.
     */
    @Override
    public void onButtonClick() {
        logout();
    }

    /**
     * Logout from the list always passes through this confirmation; no row calls logout directly.
     */
    public void showLogoutDialog() {
        CustomConfirmActionDialog customConfirmActionDialog = new CustomConfirmActionDialog(getActivity(),
                CustomConfirmActionDialog.WhichConfirm.logoutConfirm, ProfileFragment.this);
        customConfirmActionDialog.show();
    }

    /**
     * Preferences are reset first, so code reading logged_in afterwards, such as RootFragment,
     * sees a logged-out state; the chat service is told to log out before it is stopped. The
     * payment sign-out returns through a callback, so restartMainActivity runs without waiting for
     * it, and its error toast uses the application context since this activity is finishing by
     * then.
     */
    private void logout() {
        resetSharedPreferences();
        chatService.logOut();
        getActivity().stopService(new Intent(getActivity(), ChatService.class));
        clearDataFromDB();
        citrusClient.signOut(new Callback<CitrusResponse>() {
            @Override
            public void success(CitrusResponse citrusResponse) {

            }

            @Override
            public void error(CitrusError error) {
                Toast.makeText(AppApplication.getStaticContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        restartMainActivity();
    }

    /**
     * Overwrites each listed account key with an empty or default value instead of clearing the
     * whole file, so keys not named here keep their values. pn_new_login and
     * rating_notification_clicked are set to true rather than false. commit writes synchronously,
     * so the values are stored before logout moves on.
     */
    private void resetSharedPreferences() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("logged_in", false);
        editor.putInt("user_id", 0);
        editor.putString("user_name", "");
        editor.putString("user_email_id", "");
        editor.putString("mobile_no", "");
        editor.putString("photo_url", "");
        editor.putString("social_user_id", "");
        editor.putBoolean("pn_new_login", true);
        editor.putBoolean("wallet_login", false);
        editor.putString("login_type", "");
        editor.putString("google_token", "");
        editor.putString("is_doctor", "");
        editor.putString("is_approved", "");
        editor.putString("is_online", "");
        editor.putBoolean("sent_token_to_server", false);
        editor.putBoolean("citrustoken_sent", false);
        editor.putString("area", "");
        editor.putString("experience", "");
        editor.putInt("call_rate", 0);
        editor.putString("medical_regn_number", "");
        editor.putString("city", "");
        editor.putBoolean("is_clinic", false);
        editor.putBoolean("rating_notification_clicked",true);
        editor.putString("own_speciality","");
        editor.putString("paytm_number","");
        editor.putString("own_city","");
        editor.putString("country","");
        editor.putString("country_code","");
        editor.putInt("request_count",0);
        editor.putBoolean("paytm_wallet_login",false);
        editor.putBoolean("after_paytm_user",false);
        editor.putBoolean("do_login_later",false);
        editor.putInt("pending_requests",0);
        editor.putBoolean("password_exists",false);
        editor.commit();
    }

    /**
     * Each of the five tables is dropped if present and then recreated empty by its Table class,
     * so the schema exists again with no rows before MainActivity restarts.
     */
    private void clearDataFromDB() {
        final SQLiteDatabase db = AppSQLiteOpenHelper.getInstance(getActivity()).getWritableDatabase();
        db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS %s;", "ChatMessages"));
        TableChatMessages.create(db);
        db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS %s;", "CallLog"));
        TableCallLog.create(db);
        db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS %s;", "ChatList"));
        TableChatList.create(db);
        db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS %s;", "Favorites"));
        TableFavorites.create(db);
        db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS %s;", "Patients"));
        TablePatients.create(db);
    }

    /**
     * Starting a new MainActivity and finishing this one means back does not return to the
     * logged-out profile.
     */
    private void restartMainActivity() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the edit-profile request is handled and only on RESULT_OK; a cancelled edit leaves
        // the shown photo and phone unchanged, and name and email are not reloaded here.
        if(requestCode == Constants.ActivityRequestCode.EDIT_PROFILE_ACTIVITY){

            if(resultCode == Activity.RESULT_OK){
                String photoUrl = getActivity().getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getString("photo_url", "");
                loadProfileImage(getActivity(), photoUrl, profile_pic);
                mobileno.setText("+"+getActivity().getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getString("mobile_no", ""));

            }

        }
    }
}
