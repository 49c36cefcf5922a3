/*
 * Signs a user in with the mobile number from the "Mobile" intent extra and a typed password, or
 * sends an OTP for that number instead. The floating button and the keyboard's next action each
 * show a waiting dialog and enqueue a sign-in call, and the "later" link enqueues an OTP request.
 * Both replies come back through onResponse, told apart by request id, and each closes the shared
 * dialogwaiting. After a successful sign-in the profile and token are stored in shared
 * preferences, then commonLoginSuccess starts the chat service, registers the push token and
 * replaces the task with MainActivity.
 */
package com.obrirex.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.obrirex.R;
import com.obrirex.http.HttpConstants;
import com.obrirex.http.RetroCallback;
import com.obrirex.http.model.AppRegistrationResponse;
import com.obrirex.http.model.GenerateOTPResponse;
import com.obrirex.http.model.MobileSignInResponse;
import com.obrirex.services.ChatService;
import com.obrirex.utils.AppApplication;
import com.obrirex.utils.Constants;
import com.obrirex.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Generic so it can be the listener for RetroCallback replies of any model type; onResponse casts
 * each reply by its request id.
 */
public class EnterPasswordActivity<T> extends AppCompatActivity implements RetroCallback.RetroResponseListener<T> {
    private SharedPreferences sharedPreferences;
    private EditText password_edit;
    private TextView invalid_password, later_text;
    /**
     * Holds the latest waiting dialog. Each request creates a new one, and onResponse or onFailure
     * dismisses whichever is stored at that moment.
     */
    Dialog dialogwaiting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("");
        actionBar.setDisplayHomeAsUpEnabled(true);
        password_edit = (EditText) findViewById(R.id.mobile_no_edit);
        invalid_password = (TextView) findViewById(R.id.invalid_password);
        later_text = (TextView) findViewById(R.id.later_text);

        // Reaching this screen clears first_time. commit writes synchronously before any listener
        // is wired.
        sharedPreferences = getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("first_time", false);
        editor.commit();
        later_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "later" link skips the password and asks for an OTP instead (request
                // GENERATE_OTP).
                startVerifying();
            }
        });
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty password only shows the error text; nothing is sent.
                if (password_edit.getText().toString().equals("")) {
                    invalid_password.setVisibility(View.VISIBLE);
                } else {
                    dialogwaiting = new Dialog(EnterPasswordActivity.this);
                    // requestFeature has to run before setContentView on this dialog, or the
                    // window throws.
                    dialogwaiting.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    View v = getLayoutInflater()
                            .inflate(R.layout.loadingdialog, null);
                    TextView tv = (TextView) v.findViewById(R.id.loading_text);
                    tv.setText("");
                    dialogwaiting.setContentView(v);
                    dialogwaiting.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialogwaiting.show();
                    RetroCallback<MobileSignInResponse> rcb = new RetroCallback<>(EnterPasswordActivity.this);
                    // Request id SIGN_IN_MOBILE routes the reply to the sign-in branch of
                    // onResponse.
                    rcb.setRequestId(HttpConstants.ApiRequestCodes.SIGN_IN_MOBILE);
                    // The body pairs the number from the launching intent with the typed password
                    // and is sent through the server API's signInWithOTP call.
                    Map<String, Object> details = new HashMap<>();
                    details.put("mobile",
                            getIntent().getStringExtra("Mobile"));
                    details.put("password", password_edit.getText().toString());
                    Call<MobileSignInResponse> call = ((AppApplication) getApplication())
                            .getServerApi().signInWithOTP(details);
                    // The call runs asynchronously; its result reaches onResponse or onFailure
                    // through rcb.
                    call.enqueue(rcb);
                }
            }
        });
        password_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the error shown for an empty or rejected password.
                invalid_password.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        password_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's next action starts sign-in, with the same steps as the
                // floating button.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (password_edit.getText().toString().equals("")) {
                        invalid_password.setVisibility(View.VISIBLE);
                    } else {
                        dialogwaiting = new Dialog(EnterPasswordActivity.this);
                        dialogwaiting.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                        View inflatedView = getLayoutInflater()
                                .inflate(R.layout.loadingdialog, null);
                        TextView tv = (TextView) inflatedView.findViewById(R.id.loading_text);
                        tv.setText("");
                        dialogwaiting.setContentView(inflatedView);
                        dialogwaiting.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialogwaiting.show();
                        RetroCallback<MobileSignInResponse> rcb = new RetroCallback<>(EnterPasswordActivity.this);
                        rcb.setRequestId(HttpConstants.ApiRequestCodes.SIGN_IN_MOBILE);
                        Map<String, Object> details = new HashMap<>();
                        details.put("mobile",
                                getIntent().getStringExtra("Mobile"));
                        details.put("password", password_edit.getText().toString());
                        Call<MobileSignInResponse> call = ((AppApplication) getApplication())
                                .getServerApi().signInWithOTP(details);
                        call.enqueue(rcb);
                    }
                }
                // Returning true consumes every editor action, including those that do nothing
                // here.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The 100 ms delay gives the window time to take focus before the keyboard is asked for,
        // so the keyboard opens with the screen.
        password_edit.postDelayed(new Runnable() {
            @Override
            public void run() {
                password_edit.requestFocus();
                imm.showSoftInput(password_edit, 0);
            }
        }, 100);
    }

    /**
     * Dispatches by request id: SIGN_IN_MOBILE is password sign-in and GENERATE_OTP is OTP
     * generation. Any other id is ignored.
     */
    @Override
    public void onResponse(Response<T> response, int requestId) {
        if (requestId == HttpConstants.ApiRequestCodes.SIGN_IN_MOBILE) {
            Response<MobileSignInResponse> responseModel = (Response<MobileSignInResponse>) response;
            // Status 1 is success and 2 a rejected password; any other status only closes the
            // dialog.
            int status = responseModel.body().getStatus();
            // The auth token is read from the AUTH_TOKEN response header, not the body.
            String auth_token = responseModel.headers().get("AUTH_TOKEN");
            if (dialogwaiting != null) {
                dialogwaiting.dismiss();
            }
            if (status == 1) {
                String userId = responseModel.body().getResponse().getUserId();
                String mobileNo = responseModel.body().getResponse().getMobile();
                String is_doctor = responseModel.body().getResponse()
                        .getIsDoctor();
                String is_online = responseModel.body().getResponse()
                        .getIsOnline();
                String is_approved = responseModel.body().getResponse()
                        .getIsApproved();
                String photo_url = responseModel.body().getResponse().getPhoto();
                String login_paytm = responseModel.body().getResponse()
                        .getLoginPaytm();
                String login_citrus = responseModel.body().getResponse()
                        .getLoginCitrus();
                String name = responseModel.body().getResponse().getName();
                String email = responseModel.body().getResponse().getEmail();
                String mobile = responseModel.body().getResponse().getMobile();
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("logged_in", true);
                editor.putString("user_email_id", email);
                editor.putString("mobile_no", mobile);
                editor.putString("mobile_no", mobileNo);
                editor.putString("user_name", name);
                editor.putString("photo_url", photo_url);
                // userId has to be a decimal integer string, for example "42" stores 42; anything
                // else makes parseInt throw NumberFormatException.
                editor.putInt("user_id", Integer.parseInt(userId));
                editor.putString("auth_token", auth_token);
                editor.putString("is_doctor", is_doctor);
                editor.putString("is_online", is_online);
                editor.putString("is_approved", is_approved);
                // Wallet keys are written only when the server sends a value. "1" marks that
                // wallet logged in and selects PAYTM, and any other value stores false.
                if(login_paytm!=null) {
                    editor.putBoolean("paytm_wallet_login", login_paytm.equals("1"));
                    if(login_paytm.equals("1")){
                        editor.putInt("selected_wallet", Constants.WALLET_ID.PAYTM);
                    }
                }
                // after_paytm_user is set only when the citrus value is exactly "-1", and nothing
                // here ever clears it.
                if(login_citrus!=null && login_citrus.equals("-1")){
                    editor.putBoolean("after_paytm_user", true);
                }
                // commit is synchronous, so commonLoginSuccess reads the mobile_no just stored.
                editor.commit();
                commonLoginSuccess();
            } else if (status == 2) {
                // A rejected password keeps the user on this screen with the error text; the
                // dialog was already dismissed above.
                invalid_password.setVisibility(View.VISIBLE);
            }
        }else if(requestId == HttpConstants.ApiRequestCodes.GENERATE_OTP){
            Response<GenerateOTPResponse> responseModel = (Response<GenerateOTPResponse>) response;
            int status = responseModel.body().getStatus();
            if(status==1) {
                dialogwaiting.dismiss();
                // On success the OTP screen opens in SignInAccount mode for the same number, with
                // pwdExist set to 1. This activity is not finished, so back returns here.
                Intent it = new Intent(this, EnterOtpActivityNew.class);
                it.setAction("SignInAccount");
                it.putExtra("Mobile", getIntent().getStringExtra("Mobile"));
                it.putExtra("pwdExist", 1);
                startActivity(it);
            } else {
                dialogwaiting.dismiss();
                // Any other status shows the server's message as a toast.
                Toast.makeText(this, responseModel.body().getMsg(), Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onFailure(Throwable t) {
        // A failure only closes the dialog; no message is shown and the user can try again.
        if (dialogwaiting != null) {
            dialogwaiting.dismiss();
        }
    }

    /**
     * Finishes a login: sets logged_in, starts ChatService, and, when Play Services are available,
     * fetches the Firebase token, saves it as gcm_token and sends it to the server before opening
     * MainActivity.
     */
    public void commonLoginSuccess() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("logged_in", true);
        editor.commit();
        startService(new Intent(EnterPasswordActivity.this, ChatService.class));
        if (Utils.checkPlayServices(this)) {
            SharedPreferences sharedPreferences = getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE);
            // [START retrieve_current_token]
            // Get updated InstanceID token.
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            Log.d("SignIn", "Refreshed token received");
            // apply writes in the background; the token is passed straight to
            // sendRegistrationToServer rather than read back.
            sharedPreferences.edit().putString("gcm_token", refreshedToken).apply();
            // [END retrieve_current_token]
            // Save the token and send to server.
            sendRegistrationToServer(refreshedToken);
        }
        Intent it = new Intent(this, MainActivity.class);
        // A stored number starting with "91" adds after_login to MainActivity's intent; any other
        // value, including no stored number, adds after_login_intn.
        if (sharedPreferences.getString("mobile_no", "").startsWith("91")) {
            it.putExtra("after_login", true);
        } else {
            it.putExtra("after_login_intn", true);
        }
        // NEW_TASK with CLEAR_TASK removes this screen and everything below it, so back from
        // MainActivity does not come back to sign-in.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(it);
        finish();
    }

    private void sendRegistrationToServer(String token) {
        // No listener is passed, and onResponse has no branch for APP_REGN. This activity finishes
        // right after, so the reply is not handled here.
        RetroCallback<AppRegistrationResponse> rcb = new RetroCallback<>(null);
        rcb.setRequestId(HttpConstants.ApiRequestCodes.APP_REGN);
        Map<String, String> details = new HashMap<>();
        details.put("app_registration_id", token);
        // The auth_token stored by onResponse just before is sent as the call's token argument.
        Call<AppRegistrationResponse> call = ((AppApplication) getApplication())
                .getServerApi().getAppRegistered(getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE).
                getString("auth_token", ""), details);
        call.enqueue(rcb);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        switch (item.getItemId()) {
            // The toolbar's up arrow acts as back and returns true; other items are left to the
            // superclass.
            case android.R.id.home:
                super.onBackPressed();
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }

    /**
     * Requests an OTP for the intent's mobile number (request GENERATE_OTP). Without a connection
     * only a toast is shown.
     */
    void startVerifying() {
        if (Utils.checkForInternet()) {
            RetroCallback<GenerateOTPResponse> rcb = new RetroCallback<>(this);
            rcb.setRequestId(HttpConstants.ApiRequestCodes.GENERATE_OTP);
            Map<String, Object> details = new HashMap<>();
            details.put("mobile",
                    getIntent().getStringExtra("Mobile"));
            Call<GenerateOTPResponse> call = ((AppApplication) getApplication())
                    .getServerApi().generateOTP(details);
            call.enqueue(rcb);
            // The waiting dialog is built after the call is enqueued, within the same click.
            dialogwaiting = new Dialog(EnterPasswordActivity.this);
            dialogwaiting.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            View inflatedView = getLayoutInflater()
                    .inflate(R.layout.loadingdialog, null);
            TextView tv = (TextView) inflatedView.findViewById(R.id.loading_text);
            tv.setText("");
            dialogwaiting.setContentView(inflatedView);
            dialogwaiting.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogwaiting.show();
        } else {
            // Offline, nothing is sent and no dialog is shown.
            Toast.makeText(
                    getApplicationContext(),
                    getApplicationContext().getString(
                            R.string.internet_not_working),
                    Toast.LENGTH_SHORT).show();
        }
    }

}
