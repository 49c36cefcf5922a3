/*
 * Hosts the landing pager with fixed tabs and, on creation, updates contacts and preferences,
 * stores the messaging token, sets analytics user properties and picks the starting tab from
 * intent extras. Server calls are queued through RetroCallback. Those built with this activity as
 * listener come back to onResponse, keyed by request id, or to onFailure. Location follows a
 * chain: onCreate asks for coarse location, a grant connects the GoogleApiClient, onConnected
 * starts FetchAddressIntentService with the last fix, and AddressResultReceiver saves the address
 * it returns. The sharedPreferences field is assigned in onCreate and is read by the later
 * callbacks and by the receiver.
 */
package com.obrirex.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.obrirex.R;
import com.obrirex.adapters.LandingViewPagerAdapter;
import com.obrirex.fragments.SendTagsCallBack;
import com.obrirex.fragments.SignInFragment;
import com.obrirex.http.HttpConstants;
import com.obrirex.http.RetroCallback;
import com.obrirex.http.model.CallDetailsModel;
import com.obrirex.http.model.CallbackRequestResponse;
import com.obrirex.http.model.PendingPatientRequests;
import com.obrirex.services.FetchAddressIntentService;
import com.obrirex.ui.CustomConfirmActionDialog;
import com.obrirex.utils.AppApplication;
import com.obrirex.utils.Constants;
import com.obrirex.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Landing screen with the tabbed pager. It also handles server responses for request ids
 * GET_PENDING_PATIENTS and GET_CALLBACK, exit-dialog clicks, and location callbacks that save the
 * user's address into preferences.
 */
public class MainActivity<T> extends FragmentActivity implements RetroCallback.RetroResponseListener<T>, SendTagsCallBack, CustomConfirmActionDialog.DialogButtonListener, CustomConfirmActionDialog.DialogButtonListener2, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static final String SEND_TAGS_STATUS_FRAGMENT_TAG = "send_tags_status_fragment_tag";

    /**
     * Request code for the contacts permission, matched in onRequestPermissionsResult against the
     * codes from Constants.PERMISSION_ID.
     */
    private final int MY_PERMISSIONS_REQUEST_WRITE_CONTACTS = 5;
    private String TAG = "Firebase";
    private static final String[] TOPICS = {"global"};
    private FirebaseAnalytics mFirebaseAnalytics;
    SharedPreferences sharedPreferences;

    private GoogleApiClient mGoogleApiClient;
    private Location mLastLocation;
    /**
     * The Handler is created while the activity is being constructed, so the receiver's
     * onReceiveResult runs on that thread's looper, where it can touch preferences and analytics.
     */
    private AddressResultReceiver mResultReceiver = new AddressResultReceiver(new Handler());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        ViewPager mViewPager = (ViewPager) findViewById(R.id.pager_landing);
        LandingViewPagerAdapter mLandingViewPagerAdapter = new LandingViewPagerAdapter(getSupportFragmentManager(), getApplicationContext());
        mViewPager.setAdapter(mLandingViewPagerAdapter);

        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.setupWithViewPager(mViewPager);
        tabs.setTabMode(TabLayout.MODE_FIXED);

        // Only builds the client. It connects later, when the location permission is granted.
        buildGoogleApiClient();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        sharedPreferences = getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE);


        // The default of true makes a missing key count as pending. If the permission has to be
        // asked for, the contacts are updated later from onRequestPermissionsResult, and only on a
        // grant.
        if (sharedPreferences.getBoolean("save_contact_new", true)) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CONTACTS}, MY_PERMISSIONS_REQUEST_WRITE_CONTACTS);
            } else {
                Utils.updateContact(this);
                Utils.updateCallingContact(this);
            }
        }

        // first_time and save_contact_new are cleared on every launch. selected_wallet is forced
        // to CITRUS whenever wallet_login is set, which replaces any earlier choice.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("first_time", false);
        editor.putBoolean("save_contact_new", false);
        if (sharedPreferences.getBoolean("wallet_login", false)) {
            editor.putInt("selected_wallet", Constants.WALLET_ID.CITRUS);
        }

        editor.apply();

        // Swaps each tab's label for the adapter's custom view. The first tab is then marked
        // selected by hand so it shows the selected state before any swipe.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            tab.setCustomView(mLandingViewPagerAdapter.getTabView(i));
        }
        tabs.getTabAt(0).getCustomView().setSelected(true);

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Only the first extra that is true applies. Index 2 is the third tab. With after_login
        // true and paytm_wallet_login true, the calls are still fetched but the pager stays on tab
        // 0.
        if (getIntent().getBooleanExtra("after_login", false)) {

            getCallsFromServer();

            boolean isPaytmWalletLoggedIn = sharedPreferences.getBoolean("paytm_wallet_login", false);
            if (!isPaytmWalletLoggedIn) {
                mViewPager.setCurrentItem(2);
            }
        } else if (getIntent().getBooleanExtra("after_login_intn", false)) {
            getCallsFromServer();
            mViewPager.setCurrentItem(2);
        } else if (getIntent().getBooleanExtra("login_redirect", false)) {
            mViewPager.setCurrentItem(2);
        } else if (getIntent().getBooleanExtra("from_login_page", false)) {
            mViewPager.setCurrentItem(2);
        } else if (getIntent().getBooleanExtra("go_to_profile_tab", false)) {
            mViewPager.setCurrentItem(2);
        }


        // getToken returns null while no token has been generated, and that null is stored under
        // gcm_token as it is.
        final String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        sharedPreferences.edit().putString("gcm_token", refreshedToken).apply();

        // Log
        Log.d(TAG, "Refreshed token: " + refreshedToken);
        // Asked on every launch. Only a grant reaches mGoogleApiClient.connect(), so without it no
        // address lookup ever starts.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, Constants.PERMISSION_ID.MY_PERMISSIONS_LOCATION);
        // Doctors get speciality and city properties from stored profile values, defaulting to
        // empty strings. Everyone else is tagged only as Patient.
        if (Utils.userOrDoctor(this) == Constants.DOCTOR_USER.DOCTOR) {
            mFirebaseAnalytics.setUserProperty("speciality", sharedPreferences.getString("own_speciality", ""));
            mFirebaseAnalytics.setUserProperty("usertype", "Doctor");
            mFirebaseAnalytics.setUserProperty("doctor_city", sharedPreferences.getString("own_city", ""));
        } else {
            mFirebaseAnalytics.setUserProperty("usertype", "Patient");
        }

        // Only doctors fetch pending requests. Their count reaches preferences through onResponse.
        if (Utils.userOrDoctor(this) == Constants.DOCTOR_USER.DOCTOR) {
            getPendingRequestsListFromServer();
        }
    }

    /**
     * Request id GET_PENDING_PATIENTS routes the response to onResponse, which stores the
     * pending-request count.
     */
    private void getPendingRequestsListFromServer() {
        RetroCallback<PendingPatientRequests> rcb = new RetroCallback<>(this);
        rcb.setRequestId(HttpConstants.ApiRequestCodes.GET_PENDING_PATIENTS);

        // An empty token is sent when none is stored.
        Call<PendingPatientRequests> call = ((AppApplication) getApplication()).getServerApi().getPendingPatientRequests(sharedPreferences.getString("auth_token", ""));
        call.enqueue(rcb);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The default of true means the rating screen opens only after something stores false.
        // This activity never resets the flag, so every resume while it is false starts
        // CallRatingActivity again, with is_clinic defaulting to true and comm_id to 0.
        if (!getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getBoolean("rating_notification_clicked", true)) {
            Intent intent = new Intent(this, CallRatingActivity.class);
            intent.putExtra("is_clinic", getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getBoolean("is_clinic", true));
            intent.putExtra("comm_id", getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getInt("communication_id", 0));
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request code 4 are handed to the fragment tagged "Login" when it is
        // attached. Otherwise they are dropped.
        if (requestCode == 4) {
            SignInFragment lf = (SignInFragment) getSupportFragmentManager().findFragmentByTag("Login");
            if (lf != null) {
                lf.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void getCallsFromServer() {
        // No listener is passed, so nothing in this activity reacts to the result of request
        // GET_CALL_DETAILS.
        RetroCallback<CallDetailsModel> rcb = new RetroCallback<>(null);
        rcb.setRequestId(HttpConstants.ApiRequestCodes.GET_CALL_DETAILS);

        Call<CallDetailsModel> call = ((AppApplication) getApplication()).getServerApi().getCallDetails(getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getString("auth_token", ""));
        call.enqueue(rcb);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Each case treats only an empty array or a first result other than PERMISSION_GRANTED as
        // a denial.
        switch (requestCode) {
            case Constants.PERMISSION_ID.MY_PERMISSIONS_REQUEST_ACCESS_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(this, "Need to allow storage permission for \"Chat feature\" to work properly", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case Constants.PERMISSION_ID.MY_PERMISSIONS_REQUEST_CALL_PHONE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Starts a direct dial of the helpline number, and only once the permission is
                    // granted.
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    // ACTION_CALL needs a full URI, so the helpline string resource must carry its
                    // scheme, such as tel:.
                    intent.setData(Uri.parse(getResources().getString(R.string.helpline_number)));
                    startActivity(intent);
                }
                return;
            }
            case MY_PERMISSIONS_REQUEST_WRITE_CONTACTS: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Utils.updateContact(this);
                    Utils.updateCallingContact(this);
                }
                return;
            }
            case Constants.PERMISSION_ID.MY_PERMISSIONS_LOCATION: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mGoogleApiClient.connect();
                }
            }
        }
    }


    /**
     * The SendTagsCallBack hooks are no-ops here.
     */
    @Override
    public void onStatusChange(int sendTagsStatus) {

    }

    @Override
    public void onTaskEnds() {


    }

    @Override
    public void onTaskStarts() {


    }

    /**
     * Called by the exit confirm dialog. It goes to super.onBackPressed because this class's
     * override would only open the dialog again.
     */
    @Override
    public void onButtonClick() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly. It opens the exit confirmation with this activity as its
        // button listener.
        CustomConfirmActionDialog customConfirmActionDialog = new CustomConfirmActionDialog(this, CustomConfirmActionDialog.WhichConfirm.exitConfirm, this);
        customConfirmActionDialog.show();
    }

    /**
     * Asks the server for a callback from the given doctor, paying with the stored
     * selected_wallet, or Constants.WALLET_ID.PAYTM when none is stored. The reply arrives in
     * onResponse as GET_CALLBACK.
     */
    @Override
    public void onButtonClick(int doctor_id) {
        Map<String, Object> details = new HashMap<>();
        details.put("receiver_id", doctor_id);
        details.put("wallet_id", AppApplication.getStaticContext().getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getInt("selected_wallet", Constants.WALLET_ID.PAYTM));
        RetroCallback<CallbackRequestResponse> rcb = new RetroCallback<>(this);
        rcb.setRequestId(HttpConstants.ApiRequestCodes.GET_CALLBACK);

        Call<CallbackRequestResponse> call = ((AppApplication) getApplication()).getServerApi().getCallBack(getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getString("auth_token", ""), details);
        call.enqueue(rcb);
    }

    @Override
    public void onResponse(Response<T> response, int requestId) {
        // The unchecked casts hold only because each request id is tied to the response type
        // chosen when its call was queued. The two checks are independent, and an unknown id does
        // nothing.
        if (requestId == HttpConstants.ApiRequestCodes.GET_CALLBACK) {
            Response<CallbackRequestResponse> responseModel = (Response<CallbackRequestResponse>) response;
            Toast.makeText(this, responseModel.body().getMsg(), Toast.LENGTH_SHORT).show();
        }
        if (requestId == HttpConstants.ApiRequestCodes.GET_PENDING_PATIENTS) {
            Response<PendingPatientRequests> responseModel = (Response<PendingPatientRequests>) response;
            ArrayList<PendingPatientRequests.PatientList> list = (ArrayList<PendingPatientRequests.PatientList>) responseModel.body().getResponse().getPatientList();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Only the size is kept. For example, three listed patients store 3 under
            // pending_requests.
            editor.putInt("pending_requests", list.size());
            editor.apply();
        }
    }

    @Override
    public void onFailure(Throwable t) {
        // Shared by every call queued with this activity as listener, so all their failures show
        // the same toast.
        Toast.makeText(this, R.string.internet_not_working, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs whether or not the client ever connected, since connecting depends on the location
        // grant.
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // getLastLocation can return null when no recent fix exists. In that case no address
        // lookup is started.
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mLastLocation != null) {
            FetchAddressIntentService.startActionGetAddress(this, mLastLocation, mResultReceiver);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // The connection to Google Play services was lost for some reason. We call connect() to
        // attempt to re-establish the connection.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

        // Refer to the javadoc for ConnectionResult to see what error codes might be returned in
        // onConnectionFailed.
        Log.i("MainActivity", "onConnectionFailed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());
        if(connectionResult.getErrorCode()==ConnectionResult.API_UNAVAILABLE){
            Log.w("MainActivity","API Unavailable.");
        }
    }

    /**
     * Registers this activity for both connection callbacks and adds the location API, without
     * connecting.
     */
    protected synchronized void buildGoogleApiClient() {

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * An inner class, so it writes through the outer activity's sharedPreferences and
     * mFirebaseAnalytics.
     */
    class AddressResultReceiver extends ResultReceiver {
        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            // Store the address string sent from the intent service on success.
            String mAddressOutput = resultData.getString(Constants.RESULT_DATA_KEY);

            // Other result codes are ignored, and a successful lookup replaces any earlier value.
            // The whole address string is also used as the analytics city property.
            if (resultCode == Constants.SUCCESS_RESULT) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("location", mAddressOutput);
                mFirebaseAnalytics.setUserProperty("city", mAddressOutput);
                editor.apply();
            }

        }
    }

}
