/*
 * Runs the launch screen: it saves the SIM country, starts several background requests, checks the
 * server for an app update, and then opens the next screen after a delay. Specialities are always
 * fetched when online. Signed-in users also get call details and an app-info post, doctors get
 * profile and callback-request fetches, and a stored is_doctor of "1" adds a status check. Replies
 * that need handling reach onResponse, which tells them apart by request id. Navigation is posted
 * on mHandler at most once, guarded by alreadyExecuted. A "HealthBlog" extra posts the blog screen
 * instead and sets the same flag, which blocks the normal route.
 */
package com.obrirex.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.obrirex.R;
import com.obrirex.http.HttpConstants;
import com.obrirex.http.RetroCallback;
import com.obrirex.http.model.AppUpdateModel;
import com.obrirex.http.model.CallDetailsModel;
import com.obrirex.http.model.CallbackRequestsModel;
import com.obrirex.http.model.DoctorProfileModel2;
import com.obrirex.http.model.IsDoctorModel;
import com.obrirex.http.model.PutInfoModel;
import com.obrirex.http.model.SpecialitiesModel;
import com.obrirex.ui.CustomUpdateConfirmDialog;
import com.obrirex.utils.AppApplication;
import com.obrirex.utils.Constants;
import com.obrirex.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The type parameter exists only so one onResponse can accept replies of several model types; each
 * branch casts the response to the model that matches its request id.
 */
public class SplashScreenActivity<T> extends Activity implements  RetroCallback.RetroResponseListener<T>, CustomUpdateConfirmDialog.DialogButtonListener {

    private static final String TAG = "SplashScreenActivity";

    private Handler mHandler = new Handler();
    /** The update check, which navigation waits for; cancelled when the splash closes. */
    private RetroCallback<AppUpdateModel> updateCallback;
    private SharedPreferences sharedPreferences;
    /**
     * Becomes true once any delayed navigation is posted, whether the blog launch or
     * moveToNextActivity, so later calls to moveToNextActivity post nothing.
     */
    private boolean alreadyExecuted =false;

    /**
     * Delay in milliseconds before either posted navigation runs, so the splash stays up for at
     * least 1.5 s.
     */
    int SPLASH_TIME_OUT = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        sharedPreferences = this.getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE);

        // Walks every extra, but only the key "HealthBlog" acts; its string value is passed on as
        // the blog id.
        if (getIntent().getExtras() != null) {
            for (final String key : getIntent().getExtras().keySet()) {
                final String value = getIntent().getExtras().getString(key);

                if (key.equals("HealthBlog")) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(SplashScreenActivity.this, BlogActivity.class);
                            intent.putExtra("blog_id", value);
                            startActivity(intent);
                            finish();
                        }
                    }, SPLASH_TIME_OUT);
                    // Set after posting, so the update check's later call to moveToNextActivity
                    // posts nothing and the blog screen is the one that opens.
                    alreadyExecuted = true;

                }
            }
        }

        // The SIM country ISO code is stored under "country" before any request starts, so
        // getDoctorsProfileFromServer can read it back and send it.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm.getSimCountryIso();

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("country",country);
        // commit writes synchronously, so the value is on disk before the requests below read the
        // same preferences.
        editor.commit();

        if (Utils.checkForInternet()) {

            getSpecialitiesFromServer();

            // Only signed-in users get the token-based requests; each one reads "auth_token" and
            // defaults to "" when it is absent.
            if (sharedPreferences.getBoolean("logged_in", false)) {

                getCallsFromServer();
                postAppinfo();

                if (Utils.userOrDoctor(this) == Constants.DOCTOR_USER.DOCTOR) {
                    getDoctorsProfileFromServer();
                    getCallbackRequestsDoctor();
                }

                // Compared as the string "1", with "0" when the key is missing, so only an
                // explicit "1" adds the status check.
                if (sharedPreferences.getString("is_doctor", "0").equals("1")) {
                    getIfDoctorStatus();
                }
            }

        }
        else {
            Toast.makeText(getApplicationContext(),R.string.internet_not_working,Toast.LENGTH_SHORT).show();
        }
        // Runs in both branches because navigation depends on it. Offline it moves on at once;
        // online it waits for the response with id APP_UPDATE.
        getAppUpdateDetailsFromServer();
    }

    private void getSpecialitiesFromServer() {
        // A null listener is passed here, unlike the requests whose replies onResponse handles.
        RetroCallback<SpecialitiesModel> rcb = new RetroCallback<>(null);
        rcb.setRequestId(HttpConstants.ApiRequestCodes.GET_SPECIALITIES);

        Call<SpecialitiesModel> call = ((AppApplication) getApplication()).getServerApi().getSpecialities();
        call.enqueue(rcb);

    }

    private void getAppUpdateDetailsFromServer() {

        if (!Utils.checkForInternet()) {
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            moveToNextActivity();

        } else {
            // Its own listener: when the check fails the screen moves on as it does offline,
            // while a failure of any other request leaves navigation to this check.
            RetroCallback<AppUpdateModel> rcb = new RetroCallback<>(new RetroCallback.RetroResponseListener() {
                @Override
                public void onResponse(Response response, int requestId) {
                    // An error status is a failed check too.
                    if (response.body() == null) onFailure(null);
                    else SplashScreenActivity.this.onResponse(response, requestId);
                }

                @Override
                public void onFailure(Throwable t) {
                    moveToNextActivity();
                }
            });
            rcb.setRequestId(HttpConstants.ApiRequestCodes.APP_UPDATE);
            updateCallback = rcb;

            // The integer version code is sent as a string, for example 42 becomes "42", with the
            // fixed OS name "android".
            int versionCode = Utils.getSoftwareVersion(getApplicationContext());

            Map<String, String> details = new HashMap<>();
            details.put("AppVersion", ""+versionCode);
            details.put("OSVersion", "android");

            Call<AppUpdateModel> call = ((AppApplication) getApplication()).getServerApi().appUpdate(details);
            call.enqueue(rcb);
        }

    }


    private void getCallsFromServer() {

        RetroCallback<CallDetailsModel> rcb = new RetroCallback<>(null);
        rcb.setRequestId(HttpConstants.ApiRequestCodes.GET_CALL_DETAILS);

        Call<CallDetailsModel> call = ((AppApplication) getApplication()).getServerApi().getCallDetails(sharedPreferences.getString("auth_token",""));
        call.enqueue(rcb);

    }

    private void postAppinfo() {

        int versionCode = Utils.getSoftwareVersion(getApplicationContext());

        // The values are mixed: two integers (the version code and the SDK level) and a location
        // string that defaults to "not known".
        Map<String, Object > details = new HashMap<>();
        details.put("current_app_version",versionCode);
        details.put("current_os_version",Build.VERSION.SDK_INT);
        details.put("location",sharedPreferences.getString("location","not known"));

        // This screen is the listener, but onResponse does nothing for POST_APP_INFO and onFailure
        // is empty, so the outcome only reaches RetroCallback.
        RetroCallback<PutInfoModel> rcb = new RetroCallback<>(this);
        rcb.setRequestId(HttpConstants.ApiRequestCodes.POST_APP_INFO);

        Call<PutInfoModel> call = ((AppApplication) getApplication()).getServerApi().postInfo(details,sharedPreferences.getString("auth_token",""));
        call.enqueue(rcb);

    }

    private void getIfDoctorStatus() {
        RetroCallback<IsDoctorModel> rcb = new RetroCallback<>(null);
        rcb.setRequestId(HttpConstants.ApiRequestCodes.IS_DOCTOR_STATUS);

        Call<IsDoctorModel> call = ((AppApplication) getApplication()).getServerApi().getIsDoctor(sharedPreferences.getString("auth_token",""));
        call.enqueue(rcb);

    }


    /**
     * Posts the route decision after SPLASH_TIME_OUT and only reads preferences when it runs, so a
     * value written during the delay still counts. The order is: first_time, which defaults to
     * true, opens the walkthrough. Otherwise logged_in or do_login_later opens the main screen.
     * Otherwise the mobile-number screen opens with from=splash. Every branch calls finish, so
     * Back does not return to the splash.
     */
    private  void moveToNextActivity() {

        if(!alreadyExecuted) {

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This method will be executed once the timer is over

                    SharedPreferences sharedPreferences = getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE);

                    if (sharedPreferences.getBoolean("first_time", true)) {
                        Intent i = new Intent(SplashScreenActivity.this, WalkThroughActivity.class);
                        startActivity(i);
                        finish();
                    } else {

                        if (SplashScreenActivity.this.sharedPreferences.getBoolean("logged_in", false)) {
                            Intent i = new Intent(SplashScreenActivity.this, MainActivity.class);
                            startActivity(i);
                            finish();
                        } else if (SplashScreenActivity.this.sharedPreferences.getBoolean("do_login_later", false)) {
                            Intent i = new Intent(SplashScreenActivity.this, MainActivity.class);
                            startActivity(i);
                            finish();
                        } else {
                            Intent i = new Intent(SplashScreenActivity.this, EnterMobileActivity.class);
                            i.putExtra("from", "splash");
                            startActivity(i);
                            finish();
                        }

                    }

                }
            }, SPLASH_TIME_OUT);
            // Set after posting, so a second caller, such as the dialog's cancel button after an
            // earlier offline move, adds nothing.
            alreadyExecuted = true;
        }

    }

    /**
     * Also drops a still-pending navigation, blog launch or update reply, so nothing starts after
     * the splash is closed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Remove callbacks to prevent memory leaks
        mHandler.removeCallbacksAndMessages(null);
        if (updateCallback != null) updateCallback.cancel();
    }



    /**
     * Handles replies from callbacks that use this screen as the listener, plus update replies
     * that the update check's own listener passes on once it has found a non-null body.
     */
    @Override
    public void onResponse(Response<T> response, int requestId) {

        if (requestId == HttpConstants.ApiRequestCodes.APP_UPDATE) {
            Response<AppUpdateModel> responseModel = (Response<AppUpdateModel>) response;
            // The upgrade requirement decides the path: 0 moves on, 1 offers an optional update
            // dialog, and 2 shows the forced-update dialog. Any other value shows nothing and
            // posts no navigation.
            int update = responseModel.body().getResponse().getList().getUpgradeRequirement();

            if (update == 0) {
                moveToNextActivity();

            }
            else if (update == 1) {
                //update available
                CustomUpdateConfirmDialog customUpdateConfirmDialog = new CustomUpdateConfirmDialog(this, CustomUpdateConfirmDialog.RedirectPurpose.suggestUpdate, this);
                customUpdateConfirmDialog.show();

            }
            else if (update == 2) {
                //force update

                CustomUpdateConfirmDialog customUpdateConfirmDialog = new CustomUpdateConfirmDialog(this, CustomUpdateConfirmDialog.RedirectPurpose.forceUpdate,this);
                customUpdateConfirmDialog.show();

            }

        }
        else if (requestId == HttpConstants.ApiRequestCodes.POST_APP_INFO) {
            //do nothing;
        }
        else if (requestId == HttpConstants.ApiRequestCodes.GET_CALLBACK_DOCTOR_RESPONSE) {
            Response<CallbackRequestsModel> responseModel = (Response<CallbackRequestsModel>) response;

            // The request count is a nullable object; it is stored as "request_count" only when
            // the server sends it.
            if(responseModel.body().getRequestCount() != null) {
                int requestCount = responseModel.body().getRequestCount();
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("request_count", requestCount);
                editor.commit();
            }

        }
        else if (requestId == HttpConstants.ApiRequestCodes.GET_DOCTOR_PROFILE) {
            Response<DoctorProfileModel2> responseModel = (Response<DoctorProfileModel2>) response;

            // Only the first profile in the response list and its first specialization are used;
            // their values are stored as own_city and own_speciality.
            String cityName = responseModel.body().getResponse().get(0).getCityName();

            List<DoctorProfileModel2.Specialization> specializationList =  responseModel.body().getResponse().get(0).getSpecialization();
            String  specializationNames = specializationList.get(0).getName();

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("own_city",cityName);
            editor.putString("own_speciality",specializationNames);
            editor.commit();
        }

    }


    /**
     * Failures of the app-info, doctor-profile and callback-request calls end here and change
     * nothing; the update check has its own failure path.
     */
    @Override
    public void onFailure(Throwable t) {

    }


    /**
     * CONFIRM opens the store page for this package, and CANCEL continues to the next screen.
     * Other values do nothing.
     */
    @Override
    public void onButtonClick(int confirmStatus) {
        if(confirmStatus == Constants.CONFIRM_CANCEL.CONFIRM) {
            // The store page is built from this app's package name; the splash is not finished
            // here.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
        else if(confirmStatus == Constants.CONFIRM_CANCEL.CANCEL) {
            moveToNextActivity();
        }
    }

    /**
     * The connection is checked again here; when offline, only a toast is shown and no request is
     * made.
     */
    private void getDoctorsProfileFromServer() {

        if (!Utils.checkForInternet()) {
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();

        } else {
            // The user id defaults to 0 and is sent as a string, together with the token and the
            // SIM country stored in onCreate.
            int own_user_id = sharedPreferences.getInt("user_id",0);
            RetroCallback<DoctorProfileModel2> rcb = new RetroCallback<>(this);
            rcb.setRequestId(HttpConstants.ApiRequestCodes.GET_DOCTOR_PROFILE);

            Call<DoctorProfileModel2> call = ((AppApplication) getApplication()).getServerApi().getDoctorProfile(getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getString("auth_token", ""),""+own_user_id,getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getString("country", ""));
            call.enqueue(rcb);
        }

    }

    /**
     * The same offline check as the profile fetch; the reply updates "request_count" in
     * onResponse.
     */
    private void getCallbackRequestsDoctor() {
        if (!Utils.checkForInternet()) {
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();

        } else {
            RetroCallback<CallbackRequestsModel> rcb = new RetroCallback<>(this);
            rcb.setRequestId(HttpConstants.ApiRequestCodes.GET_CALLBACK_DOCTOR_RESPONSE);

            Call<CallbackRequestsModel> call = ((AppApplication) getApplication()).getServerApi().getCallbackDetailsDoctor(getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getString("auth_token", ""));
            call.enqueue(rcb);
        }

    }
}
