/*
 * Links a user's Citrus prepaid wallet and signs them into it, then reports the wallet's access
 * token to the app's own server. The login button sends the stored email and mobile number to
 * CitrusClient.linkUserExtended. The response is kept in linkUserExtended, and modifyUi shows the
 * OTP and password fields that suit its sign-in type. Sign-in runs through linkUserExtendedSignIn,
 * which depends on that kept response, whether it starts from the sign-in button or from the
 * IncomingSms receiver when a CITRUS SMS arrives. On success it marks the wallet login in shared
 * preferences, posts a prepaid token through Retrofit and opens the wallet screen for doctors or
 * for other users.
 */
package com.obrirex.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsMessage;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.citrus.sdk.Callback;
import com.citrus.sdk.CitrusClient;
import com.citrus.sdk.Environment;
import com.citrus.sdk.classes.AccessToken;
import com.citrus.sdk.classes.LinkUserExtendedResponse;
import com.citrus.sdk.classes.LinkUserPasswordType;
import com.citrus.sdk.classes.LinkUserSignInType;
import com.citrus.sdk.response.CitrusError;
import com.citrus.sdk.response.CitrusResponse;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obrirex.R;
import com.obrirex.http.HttpConstants;
import com.obrirex.http.RetroCallback;
import com.obrirex.http.model.CitrusAuthModel;
import com.obrirex.utils.AppApplication;
import com.obrirex.utils.Constants;
import com.obrirex.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * As a RetroResponseListener it receives the result of the token upload in onResponse and
 * onFailure. As a scroll listener it fades the toolbar background in and out.
 */
public class LoginWallet extends AppCompatActivity implements RetroCallback.RetroResponseListener<CitrusAuthModel>, ViewTreeObserver.OnScrollChangedListener {
    private EditText emailIdEdit, mobileNoEdit, editOtp, editPassword;
    private Button btnResend, btnSignIn, login_button;
    /**
     * Holds the last successful linkUserExtended response. linkUserExtendedSignIn hands it back to
     * the SDK, so sign-in is only meaningful after a link call has filled it. Each resend replaces
     * it.
     */
    private LinkUserExtendedResponse linkUserExtended;
    private CitrusClient citrusClient;
    /**
     * dialog covers the credential check, dialog2 covers sign-in and dialogwaiting covers the SMS
     * countdown. Each use builds a new Dialog into the field, so only the most recent one can be
     * dismissed through it.
     */
    Dialog dialog, dialog2, dialogwaiting;
    /**
     * Registered in modifyUi only for the mobile OTP sign-in types. It is unregistered in onStop
     * and after a successful sign-in, and both places catch the IllegalArgumentException thrown
     * when it was never registered.
     */
    private IncomingSms incomingSms;
    private ScrollView scrollView;
    private ColorDrawable cd;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * 15000 ms, so the resend button comes back 15 seconds after modifyUi shows the sign-in
     * fields.
     */
    private final long RESEND_TIMER = 15000;
    private Handler mHandler;
    /**
     * Scroll range in pixels that onScrollChanged passes to Utils.getAlphaForActionBar together
     * with the current scroll offset.
     */
    private final int MIN_DIST = 0;
    private final int MAX_DIST = 200;
    /**
     * Assigned only in the sign-in success callback. sendCitrusAuthToServer and onResponse read
     * this field, so they rely on that assignment having happened first.
     */
    private SharedPreferences sharedPreferences;
    private String accessToken;
    /**
     * Every Retrofit call enqueued here is cancelled in onDestroy, after which the list is set to
     * null.
     */
    private List<Call> retroCallList = new ArrayList<>();
    private ImageView image_wallet;
    private TextView description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_wallet);
        // Created on the main thread, so the delayed resend task posted in modifyUi runs there and
        // can touch the button.
        mHandler = new Handler();
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        login_button = (Button) findViewById(R.id.login_wallet);
        emailIdEdit = (EditText) findViewById(R.id.email_edit);
        mobileNoEdit = (EditText) findViewById(R.id.mobile_edittext);
        btnSignIn = (Button) findViewById(R.id.btn_signin);
        btnResend = (Button) findViewById(R.id.btn_resend);
        editOtp = (EditText) findViewById(R.id.edit_otp_id);
        editPassword = (EditText) findViewById(R.id.edit_password);
        image_wallet = (ImageView) findViewById(R.id.image_wallet);
        description = (TextView) findViewById(R.id.description);

        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        // Each scroll of the page calls onScrollChanged, which drives the toolbar alpha.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // put text in emailIdEdit from shared preference and make it uneditable
        emailIdEdit.setText(getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getString("user_email_id", ""));
        emailIdEdit.setKeyListener(null);
        // With no key listener, the mobile field keeps its text but cannot be typed into, the same
        // as the email field.
        mobileNoEdit.setKeyListener(null);
        // if mobile no has 91 in front, strip it
        if (getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getString("mobile_no", "").startsWith("91")) {
            mobileNoEdit.setText(getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getString("mobile_no", "").substring(2));
        }

        // The toolbar starts fully transparent (alpha 0). onScrollChanged raises the alpha as the
        // page scrolls down.
        cd = new ColorDrawable(getResources().getColor(R.color.colorPrimary));
        cd.setAlpha(0);
        toolbar.setBackground(cd);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("Sign In or Create Wallet");
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The same client instance serves every wallet call in the activity, including the resend
        // and SMS-triggered paths.
        citrusClient = CitrusClient.getInstance(this);

        //Setting keys required to perform wallet operations in production.
        citrusClient.init("YOUR_SIGNUP_ID", "YOUR_SIGNUP_SECRET", "YOUR_SIGNIN_ID", "YOUR_SIGNIN_SECRET", "YOUR_VANITY", Environment.PRODUCTION);

        // The picture and the description text depend on whether Utils.userOrDoctor reports a
        // doctor.
        if(Utils.userOrDoctor(this)==Constants.DOCTOR_USER.DOCTOR){
            image_wallet.setImageResource(R.drawable.doctor_wallet);
            description.setText("Sign In/Create your wallet to receive consultation\n charges from your patients.");
        } else {
            image_wallet.setImageResource(R.drawable.wallet_login_img);
            description.setText("Sign in or Create and recharge your wallet to consult with top doctors");
        }

        login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection only a toast is shown; nothing is validated or sent.
                if(Utils.checkForInternet()) {
                    final String emailId = emailIdEdit.getText().toString().trim();
                    final String mobileNo = mobileNoEdit.getText().toString().trim();
                    // client detail validation
                    if (!Utils.isValidEmail(emailId)) {
                        Toast.makeText(LoginWallet.this, R.string.enter_valid_email, Toast.LENGTH_LONG).show();
                    } else if (!Utils.isValidMobile(mobileNo)) {
                        Toast.makeText(LoginWallet.this, R.string.enter_mobile, Toast.LENGTH_LONG).show();
                    } else {

                        // show loading dialog
                        dialog = new Dialog(LoginWallet.this);
                        // Android requires requestFeature before setContentView, so the title bar
                        // is removed before the layout is attached.
                        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                        View root = getLayoutInflater().inflate(R.layout.loadingdialog, null);
                        TextView t = (TextView) root.findViewById(R.id.loading_text);
                        t.setText("Checking credentials");
                        dialog.setContentView(root);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.show();

                        citrusClient.linkUserExtended(emailId, mobileNo, new Callback<LinkUserExtendedResponse>() {

                            @Override
                            public void success(LinkUserExtendedResponse linkUserExtendedResponse) {

                                if (linkUserExtendedResponse != null) {
                                    // Kept for linkUserExtendedSignIn. The loading dialog is
                                    // dismissed before modifyUi changes the layout.
                                    linkUserExtended = linkUserExtendedResponse;
                                    // dismiss progress dialog
                                    dialog.dismiss();
                                    modifyUi(linkUserExtendedResponse);
                                }
                            }

                            @Override
                            public void error(CitrusError error) {
                                // The SDK's error message is shown as is, and the user can press
                                // login again.
                                Toast.makeText(LoginWallet.this, error.getMessage(), Toast.LENGTH_LONG).show();
                                // dismiss progress dialog
                                dialog.dismiss();
                            }
                        });
                    }
                }
                else{
                    Toast.makeText(getApplicationContext(), R.string.internet_not_working, Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Shown only after modifyUi switches the screen into sign-in mode. It shows dialog2, which
        // both sign-in callbacks dismiss.
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utils.checkForInternet()) {
                    // show loading dialog
                    dialog2 = new Dialog(LoginWallet.this);
                    dialog2.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    View root = getLayoutInflater().inflate(R.layout.loadingdialog, null);
                    TextView t = (TextView) root.findViewById(R.id.loading_text);
                    t.setText("Logging into wallet");
                    dialog2.setContentView(root);
                    dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog2.show();

                    linkUserExtendedSignIn();
                }
                else{
                    Toast.makeText(LoginWallet.this, R.string.internet_not_working, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Repeats the link request without a loading dialog. The button stays disabled until
        // modifyUi's delayed task enables it again, and that task is posted only when the new
        // response is non-null and its type is not None.
        btnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linkUserExtended();
                btnResend.setClickable(false);
                btnResend.setEnabled(false);
            }
        });
        // Besides this SDK setting, the activity has its own IncomingSms receiver, which modifyUi
        // registers for mobile OTP types.
        citrusClient.enableAutoOtpReading(true);
        incomingSms = new IncomingSms();
        if (ContextCompat.checkSelfPermission(LoginWallet.this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            // The request code is the one matched in onRequestPermissionsResult. Without the grant,
            // mobile OTP flows skip the waiting dialog and the OTP must be typed.
            ActivityCompat.requestPermissions(LoginWallet.this,new String[]{Manifest.permission.READ_SMS}, Constants.PERMISSION_ID.MY_PERMISSIONS_READ_SMS);
        }
    }

    @Override
    public void onScrollChanged() {
        // The scroll offset in pixels is mapped by Utils.getAlphaForActionBar, using the 0 to 200
        // range, to the alpha of the toolbar background.
        int scrollY = scrollView.getScrollY();
        cd.setAlpha(Utils.getAlphaForActionBar(scrollY, MIN_DIST, MAX_DIST));
    }

    @Override
    public void onStop() {
        super.onStop();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // for example for email OTP types or before login. That case is ignored.
        try{
            unregisterReceiver(this.incomingSms);
        } catch (IllegalArgumentException e){

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:

                // The keyboard is hidden using the email field's window token before going back,
                // so it does not stay open over the previous screen.
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(emailIdEdit.getWindowToken(), 0);

                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                super.onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }


    /*
    * login to citrus view page modify updating ui as per response
    * */
    private void modifyUi(LinkUserExtendedResponse linkUserExtendedResponse) {

        // A type of None leaves the screen unchanged, with no toast and no resend timer.
        final LinkUserSignInType linkUserSignInType = linkUserExtendedResponse.getLinkUserSignInType();

        if (linkUserSignInType != LinkUserSignInType.None) {
            String linkUserMessage = linkUserExtendedResponse.getLinkUserMessage();
            Toast.makeText(LoginWallet.this, linkUserMessage, Toast.LENGTH_LONG).show();
            // Switches from link mode to sign-in mode: login is hidden, the sign-in, OTP, password
            // and resend views are shown, and the email and mobile fields are disabled.
            btnSignIn.setVisibility(View.VISIBLE);
            login_button.setVisibility(View.GONE);
            editOtp.setVisibility(View.VISIBLE);
            editPassword.setVisibility(View.VISIBLE);
            btnResend.setVisibility(View.VISIBLE);
            emailIdEdit.setEnabled(false);
            mobileNoEdit.setEnabled(false);
            // re-enable the resend button after 15 seconds
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    btnResend.setClickable(true);
                    btnResend.setEnabled(true);
                }
            }, RESEND_TIMER);

            // This SMS_RECEIVED filter is used only by the two mobile OTP cases below. The email
            // cases ignore it.
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.provider.Telephony.SMS_RECEIVED");
            switch (linkUserSignInType) {
                // Mobile OTP or password: both fields stay visible with the OR label between them,
                // and an incoming OTP SMS can complete sign-in on its own.
                case SignInTypeMOtpOrPassword:
                    editOtp.setHint("Mobile OTP(citrus)");
                    editOtp.setHintTextColor(getResources().getColor(R.color.hint_color));
                    findViewById(R.id.oRTextViewId).setVisibility(View.VISIBLE);
                    // The READ_SMS argument is the permission a broadcaster must hold for this
                    // receiver to get its broadcast. A resend that reaches this case calls
                    // registerReceiver again with the same receiver.
                    registerReceiver(incomingSms,filter,Manifest.permission.READ_SMS,null);
                    // The countdown dialog appears only when READ_SMS is already granted.
                    // Otherwise the user simply types the OTP.
                    if (ContextCompat.checkSelfPermission(LoginWallet.this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {
                        dialogwaiting = new Dialog(LoginWallet.this);
                        dialogwaiting.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                        final View inflatedView = getLayoutInflater().inflate(R.layout.loadingdialog, null);
                        TextView t = (TextView) inflatedView.findViewById(R.id.loading_text);
                        t.setText("Waiting to automatically read OTP from SMS");
                        dialogwaiting.setContentView(inflatedView);
                        dialogwaiting.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialogwaiting.show();

                        // Counts down on a background thread, one second per step, and posts each
                        // value to the UI thread. Trace: after 1 s the dialog shows 30 seconds,
                        // after 30 s it shows 1 second, and then counter reaches 0 and the dialog
                        // is dismissed.
                        Thread t1 = new Thread() {
                            @Override
                            public void run() {
                                try {
                                    int counter = 30;

                                    while (!isInterrupted() && counter > 0) {
                                        Thread.sleep(1000);
                                        final int finalCounter = counter;
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                TextView t = (TextView) inflatedView.findViewById(R.id.loading_text);
                                                t.setText("Waiting to automatically read OTP from SMS" + " \n\n" + finalCounter + " seconds");
                                            }
                                        });
                                        counter--;
                                        if(counter==0)
                                            dialogwaiting.dismiss();
                                    }
                                } catch (InterruptedException e) {
                                }
                            }
                        };
                        t1.start();
                    }
                    break;


                // Mobile OTP only: the password field is hidden, so the OTP, whether typed or read
                // from SMS, is the only way in.
                case SignInTypeMOtp:
                    editOtp.setHint("Mobile OTP(citrus)");
                    editOtp.setHintTextColor(getResources().getColor(R.color.hint_color));
                    editPassword.setVisibility(View.GONE);
                    registerReceiver(incomingSms,filter,Manifest.permission.READ_SMS,null);
                    if (ContextCompat.checkSelfPermission(LoginWallet.this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {
                        dialogwaiting = new Dialog(LoginWallet.this);
                        dialogwaiting.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                        final View inflatedView = getLayoutInflater().inflate(R.layout.loadingdialog, null);
                        TextView t = (TextView) inflatedView.findViewById(R.id.loading_text);
                        t.setText("Waiting to read OTP from SMS");
                        dialogwaiting.setContentView(inflatedView);
                        dialogwaiting.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialogwaiting.show();

                        // Same 30-step countdown as the OTP-or-password case. Each tick replaces
                        // the dialog text with the automatic-read wording plus the remaining
                        // seconds.
                        Thread t1 = new Thread() {
                            @Override
                            public void run() {
                                try {
                                    int counter = 30;
                                    while (!isInterrupted() && counter > 0) {
                                        Thread.sleep(1000);
                                        final int finalCounter = counter;
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                TextView t = (TextView) inflatedView.findViewById(R.id.loading_text);
                                                t.setText("Waiting to automatically read OTP from SMS" + " \n\n" + finalCounter + " seconds");
                                            }
                                        });
                                        counter--;
                                        if(counter==0)
                                            dialogwaiting.dismiss();
                                    }
                                } catch (InterruptedException e) {
                                }
                            }
                        };
                        t1.start();
                    }
                    break;

                // Email OTP or password: no SMS receiver and no waiting dialog, because the code
                // arrives by email and must be typed.
                case SignInTypeEOtpOrPassword:
                    editOtp.setHint("OTP(Sent by citrus on your email)");
                    editOtp.setHintTextColor(getResources().getColor(R.color.hint_color));
                    findViewById(R.id.oRTextViewId).setVisibility(View.VISIBLE);
                    break;

                // Email OTP only: the password field is hidden, so the typed email OTP is the only
                // input.
                case SignInTypeEOtp:
                    editOtp.setHint("OTP(Sent by citrus on your email)");
                    editOtp.setHintTextColor(getResources().getColor(R.color.hint_color));
                    editPassword.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * The OTP field wins over the password field. If both are filled, Otp is sent with the OTP
     * text. If both are empty, the type stays None and the password sent is null.
     */
    private void linkUserExtendedSignIn() {
        // sign in with citrus
        String linkUserPassword = null;
        String otpPassword = editOtp.getText().toString();
        String passwordString = editPassword.getText().toString();
        LinkUserPasswordType linkUserPasswordType = LinkUserPasswordType.None;
        if (otpPassword.length() > 0) {
            linkUserPasswordType = LinkUserPasswordType.Otp;
            linkUserPassword = otpPassword;
        } else if (passwordString.length() > 0) {
            linkUserPasswordType = LinkUserPasswordType.Password;
            linkUserPassword = passwordString;
        }
        // Sends the response kept from the last link call, so a resend that replaced it changes
        // what is signed into.
        citrusClient.linkUserExtendedSignIn(linkUserExtended, linkUserPasswordType, linkUserPassword, new Callback<CitrusResponse>() {
            @Override
            public void success(CitrusResponse citrusResponse) {
                // The same analytics event wallet_login_click is logged on both outcomes, told
                // apart by its result parameter.
                Bundle Params = new Bundle();
                Params.putString("result", "success");
                mFirebaseAnalytics.logEvent("wallet_login_click", Params);
                Toast.makeText(LoginWallet.this, citrusResponse.getMessage(), Toast.LENGTH_LONG).show();
                clearPasswordFields();
                dialog2.dismiss();
                // This assignment must come before sendCitrusAuthToServer, whose callback reads
                // the email from this field, and before onResponse, which writes through it.
                sharedPreferences = getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor sEditor = sharedPreferences.edit();
                sEditor.putBoolean("wallet_login", true);
                sEditor.putInt("selected_wallet",Constants.WALLET_ID.CITRUS);
                // The token request starts before the editor's apply is called, but it is
                // asynchronous and only reads user_email_id, not the two keys being written here.
                sendCitrusAuthToServer();
                sEditor.apply();
                // Sign-in is finished, so the SMS receiver is removed. The catch covers the email
                // types, where it was never registered.
                try {
                    unregisterReceiver(incomingSms);
                } catch (IllegalArgumentException e) {
                }
                // finish does not end this method, so the wallet activity below is still started.
                // onDestroy later cancels the calls that are already in retroCallList.
                finish();
                if(Utils.userOrDoctor(LoginWallet.this)==Constants.DOCTOR_USER.DOCTOR){
                    Intent i = new Intent(LoginWallet.this,WalletActivityForDoctors.class);
                    startActivity(i);
                }
                else {
                    Intent i = new Intent(LoginWallet.this, WalletActivity.class);
                    startActivity(i);
                }
            }

            @Override
            public void error(CitrusError error) {
                Bundle Params = new Bundle();
                Params.putString("result", "failure");
                mFirebaseAnalytics.logEvent("wallet_login_click", Params);
                Toast.makeText(LoginWallet.this, error.getMessage(), Toast.LENGTH_LONG).show();
                dialog2.dismiss();
                // Both fields are cleared after a failure, so the next attempt chooses its
                // password type from fresh input only.
                clearPasswordFields();
            }
        });
    }

    /**
     * Emptying both fields matters because linkUserExtendedSignIn picks the OTP over the password
     * whenever the OTP field is non-empty.
     */
    private void clearPasswordFields() {
        editOtp.getText().clear();
        editPassword.getText().clear();
    }

    /*
    *  Fetch linkUserExtended
    * */
    private void linkUserExtended() {

        //Getting details from view.
        String emailId = emailIdEdit.getText().toString();
        String mobileNo = mobileNoEdit.getText().toString();

        // Unlike the login button path, this one has no internet check, no validation and no
        // trimming. On success modifyUi runs again, which posts a new resend task and, for mobile
        // types, registers the SMS receiver again.
        citrusClient.linkUserExtended(emailId, mobileNo, new Callback<LinkUserExtendedResponse>() {
            @Override
            public void success(LinkUserExtendedResponse linkUserExtendedResponse) {
                if (linkUserExtendedResponse != null) {
                    linkUserExtended = linkUserExtendedResponse;
                    modifyUi(linkUserExtendedResponse);
                }
            }

            @Override
            public void error(CitrusError error) {
                Toast.makeText(LoginWallet.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Fetches the prepaid access token first and only then posts it, with the stored email, to the
     * server. If the token fetch fails, no server request is made and citrustoken_sent is left as
     * it was.
     */
    private void sendCitrusAuthToServer() {
        citrusClient.getPrepaidToken(new Callback<AccessToken>() {
            @Override
            public void success(final AccessToken citrusUser) {
                // The token is kept in a field as well as being put into the request map below.
                accessToken = citrusUser.getAccessToken();
                Map<String, String> details = new HashMap<>();
                // Reads user_email_id through the field assigned in the sign-in success callback,
                // not through a fresh getSharedPreferences call.
                details.put("citrus_email_address", sharedPreferences.getString("user_email_id", ""));
                details.put("citrus_authtoken", accessToken);
                RetroCallback<CitrusAuthModel> rcb = new RetroCallback<>(LoginWallet.this);
                // The id SEND_CITRUS_TOKEN is handed back to onResponse, which does not branch on
                // it.
                rcb.setRequestId(HttpConstants.ApiRequestCodes.SEND_CITRUS_TOKEN);
                //noinspection unchecked
                Call<CitrusAuthModel> call = ((AppApplication) getApplication()).getServerApi().setCitrusToken(getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getString("auth_token", ""), details);
                call.enqueue(rcb);
                // the activity may already be destroyed when the token arrives
                if (retroCallList != null) {
                    retroCallList.add(call);
                }
            }

            @Override
            public void error(CitrusError error) {
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancels every Retrofit call still pending, so their results do not reach onResponse
        // after the activity is gone.
        for (Call call : retroCallList) {
            call.cancel();
        }
        retroCallList = null;
        // A null token removes every pending runnable, including the resend re-enable task posted
        // in modifyUi.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onResponse(Response<CitrusAuthModel> response, int requestId) {
        // Only a status of 1 sets citrustoken_sent. Any other status leaves the flag as it was.
        // commit writes the preference synchronously, unlike the apply used at sign-in.
        if (response.body().getStatus() == 1) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("citrustoken_sent", true);
            editor.commit();
        }
    }

    @Override
    public void onFailure(Throwable t) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permission[], int[] grantResults){
        switch (requestCode){
            // The READ_SMS request made in onCreate. The grant is checked again at the time
            // the OTP is needed, so nothing is stored here.
            case Constants.PERMISSION_ID.MY_PERMISSIONS_READ_SMS:
                if(grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                }
                break;
        }
    }

    // automatically getting otp from sms received
    public class IncomingSms extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final Bundle bundle = intent.getExtras();
            try {
                if (bundle != null) {
                    // The pdus extra of an SMS_RECEIVED broadcast holds one raw PDU per message
                    // part. Each part is parsed on its own with createFromPdu.
                    final Object[] pdusObj = (Object[]) bundle.get("pdus");
                    for (int i = 0; i < pdusObj.length; i++) {
                        SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                        String senderNum = currentMessage.getDisplayOriginatingAddress();
                        String message = currentMessage.getDisplayMessageBody();
                        try {
                            // Only messages whose displayed sender contains CITRUS are used. The
                            // OTP is taken as the first four characters of the body, so a body
                            // starting with 1234 fills in 1234.
                            if (senderNum.contains("CITRUS")) {
                                dialogwaiting.dismiss();
                                editOtp.setText(message.substring(0,4));
                                // Follows the same path as the sign-in button: a new dialog2, then
                                // linkUserExtendedSignIn, which picks Otp because the OTP field
                                // was just filled.
                                if (Utils.checkForInternet()) {
                                    // show loading dialog
                                    dialog2 = new Dialog(LoginWallet.this);
                                    dialog2.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                    View root = getLayoutInflater().inflate(R.layout.loadingdialog, null);
                                    TextView t = (TextView) root.findViewById(R.id.loading_text);
                                    t.setText("Logging into wallet");
                                    dialog2.setContentView(root);
                                    dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    dialog2.show();

                                    linkUserExtendedSignIn();
                                } else {
                                    Toast.makeText(LoginWallet.this, R.string.internet_not_working, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        catch(Exception e){

                        }
                    }
                }
            } catch (Exception e) {

            }
        }

    }

}
