/*
 * Collects a four-digit one-time code, typed into four single-character boxes or filled in from an
 * incoming SMS, and sends it to the server either to create an account or to sign in, depending on
 * the launching intent's action. The action read in onCreate chooses between createUserOnServer
 * and signInUser. Those two, and the resend path through startVerifying, enqueue Retrofit calls
 * whose results come back to onResponse, keyed by request id. On success, session fields are
 * written to the shared preferences file and the user is routed on to the next screen; a rejected
 * code shows an inline notice. A 20-second countdown gates the resend link, and the SMS receiver
 * is registered in onResume and unregistered in onPause.
 */
package com.obrirex.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.obrirex.R;
import com.obrirex.http.HttpConstants;
import com.obrirex.http.RetroCallback;
import com.obrirex.http.model.AppRegistrationResponse;
import com.obrirex.http.model.CreateNewUserResponse;
import com.obrirex.http.model.GenerateOTPResponse;
import com.obrirex.http.model.MobileSignInResponse;
import com.obrirex.services.ChatService;
import com.obrirex.utils.AppApplication;
import com.obrirex.utils.Constants;
import com.obrirex.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The type parameter T lets one activity act as the listener for several response types;
 * onResponse casts the response back to the concrete type by request id.
 */
public class EnterOtpActivityNew<T> extends AppCompatActivity implements RetroCallback.RetroResponseListener<T> {

    TextView resend_text;
    File mOutgoingFile;
    /**
     * Each box holds one character, and the submitted code is the four boxes joined in order:
     * first, second, third, fourth.
     */
    EditText otp_edit,otp_edit_2,otp_edit_3,otp_edit_4;
    TextView otp_text,invalid_otp;
    /**
     * Created once in onCreate and reused for every register and unregister cycle in onResume and
     * onPause.
     */
    private IncomingSms incomingSms;
    /**
     * Only "CreateAccount" and "SignInAccount" lead to a submission. With any other action, mobile
     * stays unset and a full set of boxes sends nothing.
     */
    String action;
    SharedPreferences sharedPreferences;
    /**
     * mobile, name and salutation come from the intent extras in onCreate; otp is rebuilt from the
     * boxes just before each submission.
     */
    String mobile, name, salutation, otp, email, oldPassword, newPassword, country_code;
    /**
     * dialog is the progress dialog for a code submission and dialogwaiting is the one for a
     * resend request; each is replaced by a new instance on every call.
     */
    Dialog dialog,dialogwaiting,dialogvalidate;
    /**
     * Counts sign-in responses with status 2 for the life of this screen; the third one closes it.
     */
    int count_attempts = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_otp_new);
        // The theme must supply an action bar, because the returned bar is used without a check.
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setElevation(0);

        // upArrow
        final Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        // SRC_ATOP tints the back arrow black so it stays visible on the transparent, flat action
        // bar.
        upArrow.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        resend_text = (TextView) findViewById(R.id.resend_text);
        otp_edit = (EditText) findViewById(R.id.edit_otp);
        otp_edit_2 = (EditText) findViewById(R.id.edit_otp_2);
        otp_edit_3 = (EditText) findViewById(R.id.edit_otp_3);
        otp_edit_4 = (EditText) findViewById(R.id.edit_otp_4);
        invalid_otp = (TextView) findViewById(R.id.invalid_otp);
        otp_text = (TextView) findViewById(R.id.otp_text);
        incomingSms = new IncomingSms();
        sharedPreferences = getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE);
        // The action decides which extras are read: account creation needs mobile, name and
        // salutation, while sign-in needs only mobile.
        action = getIntent().getAction();
        if (action.equals("CreateAccount")) {
            mobile = getIntent().getStringExtra("Mobile");
            name = getIntent().getStringExtra("Name");
            salutation = getIntent().getStringExtra("Salutation");
        }
        else if (action.equals("SignInAccount")) {
            mobile = getIntent().getStringExtra("Mobile");
        }
        otp_text.setText("A text message with your confirmation code has been sent to +" + mobile + " for automatic verification");
        FloatingActionButton fab =
                (FloatingActionButton) findViewById(R.id.search_fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button submits only when all four boxes hold exactly one character each.
                // Otherwise the tap does nothing and shows no message.
                if (otp_edit.getText().toString().length() == 1 && otp_edit_2.getText().toString().length() == 1 && otp_edit_3.getText().toString().length() == 1 && otp_edit_4.getText().toString().length() == 1) {
                    otp = otp_edit.getText().toString() + otp_edit_2.getText().toString() + otp_edit_3.getText().toString() + otp_edit_4.getText().toString();
                    if (action.equals("CreateAccount")) {
                        createUserOnServer();
                    } else if (action.equals("SignInAccount")) {
                        signInUser();
                    }
                }
            }
        });
        // Each of the first three watchers moves focus forward once its box holds one character,
        // and hides the invalid-code notice on any edit. Focus never moves backward when a
        // character is deleted.
        otp_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    otp_edit_2.requestFocus();
                }
                invalid_otp.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        otp_edit_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    otp_edit_3.requestFocus();
                }
                invalid_otp.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        otp_edit_3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    otp_edit_4.requestFocus();
                }
                invalid_otp.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        otp_edit_4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Once the fourth box and the other three each hold one character, the code is
                // submitted without a button tap. Typing the last digit, or the SMS receiver
                // filling the boxes one to four in order, sends the code once. For example, boxes
                // holding 1, 2, 3 and 4 give the code "1234".
                if (s.length() == 1 && otp_edit.getText().toString().length() == 1 && otp_edit_2.getText().toString().length() == 1 && otp_edit_3.getText().toString().length() == 1) {
                    otp = otp_edit.getText().toString() + otp_edit_2.getText().toString() + otp_edit_3.getText().toString() + otp_edit_4.getText().toString();
                    if (action.equals("CreateAccount")) {
                        createUserOnServer();
                    } else if (action.equals("SignInAccount")) {
                        signInUser();
                    }
                }
                invalid_otp.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Initial focus goes to the first box so the forward-moving watchers line up with typing
        // order.
        otp_edit.requestFocus();
        // The 20-second countdown ticks every second. The seconds are millisUntilFinished / 1000
        // with integer division, so 9400 ms shows "00:09" through the zero-padded branch, and
        // 15000 ms shows "00:15". Each tick keeps the link unclickable; onFinish recolours it and
        // makes it clickable again.
        new CountDownTimer(20000, 1000) {

            public void onTick(long millisUntilFinished) {
                if(millisUntilFinished/1000 < 10)
                    resend_text.setText("Resend code in 00:0"+millisUntilFinished / 1000);
                else resend_text.setText("Resend code in 00:"+millisUntilFinished / 1000);
                resend_text.setClickable(false);
            }

            public void onFinish() {
                resend_text.setText("Resend Code");
                resend_text.setTextColor(Color.parseColor("#23bec9"));
                resend_text.setClickable(true);
            }
        }.start();
        // A resend request greys the link. Its colour and clickability are reset only when a new
        // countdown finishes, and that countdown starts only after the server confirms the code
        // was sent.
        resend_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVerifying();
                resend_text.setTextColor(Color.GRAY);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button behaves like Back; every other menu item is handed to the superclass.
        boolean toReturn = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                break;
            default:
                toReturn = super.onOptionsItemSelected(item);
        }
        return toReturn;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers for the SMS-received broadcast with READ_SMS as the broadcast permission, so
        // only a sender holding that permission can deliver to this receiver. A null handler means
        // onReceive runs on the main thread, which lets it touch the boxes directly.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(incomingSms, filter, "android.permission.READ_SMS", null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the receiver is active only while the
        // screen is in the foreground.
        unregisterReceiver(incomingSms);
    }

    public class IncomingSms extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {

            // Each entry in the "pdus" extra is a raw PDU decoded by SmsMessage.createFromPdu. The
            // outer catch silently drops any exception here, including one from a missing or
            // malformed array.
            final Bundle bundle = intent.getExtras();
            try {
                if (bundle != null) {
                    Object[] pdusObj = (Object[]) bundle.get("pdus");
                    for (int i = 0; i < pdusObj.length; i++) {
                        SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                        String senderNum = currentMessage.getDisplayOriginatingAddress();
                        String message = currentMessage.getDisplayMessageBody();

                        try {
                            // Only messages whose displayed sender contains one of these two fixed
                            // substrings are used; all other messages are ignored.
                            if (senderNum.contains("KONSLT")||senderNum.contains("516168656")) {
                                // Takes the first six characters of the body, of which only the
                                // first four fill the boxes. A body shorter than six characters
                                // throws, and the inner catch shows the exception message as a
                                // toast.
                                String otp=message.substring(0,6);
                                // Setting the text fires the watchers. Focus moves forward, and
                                // setting the fourth box submits the code.
                                otp_edit.setText(""+otp.charAt(0));
                                otp_edit_2.setText(""+otp.charAt(1));
                                otp_edit_3.setText(""+otp.charAt(2));
                                otp_edit_4.setText(""+otp.charAt(3));
                                // The connectivity check only shows a toast. By this point the
                                // fourth box's watcher has already enqueued the submission.
                                if (!Utils.checkForInternet())
                                    Toast.makeText(EnterOtpActivityNew.this, R.string.internet_not_working, Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            Toast.makeText(context, e.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * Dispatches on request id to one of three branches. Each branch reads its status from the
     * response body, and status 1 is treated as success.
     */
    @Override
    public void onResponse(Response<T> response, int request_id) {
        // These ids must match setRequestId in createUserOnServer (CREATE_USER_MOBILE), signInUser
        // (SIGN_IN_MOBILE) and startVerifying (GENERATE_OTP). The unchecked casts rely on that
        // pairing.
        if (request_id == HttpConstants.ApiRequestCodes.CREATE_USER_MOBILE) {
            Response<CreateNewUserResponse> responseModel = (Response<CreateNewUserResponse>) response;
            // Any status other than 1 dismisses the progress dialog and shows the invalid-code
            // notice, without counting attempts.
            int status = responseModel.body().getStatus();
            if (status == 1) {
                if(dialog != null)
                    dialog.dismiss();
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("user_name", responseModel.body().getResponse().getName());
                editor.putBoolean("logged_in", true);
                editor.putString("mobile_no", responseModel.body().getResponse().getMobile());
                editor.putInt("user_id", responseModel.body().getResponse().getUserId());
                // The auth token comes from the "AUTH_TOKEN" response header, not from the body.
                editor.putString("auth_token", responseModel.headers().get("AUTH_TOKEN"));
                // A returned mobile starting with "91" sets an extra boolean preference and
                // selects the "after_login" extra below; any other number gets "after_login_intn".
                if(responseModel.body().getResponse().getMobile().startsWith("91")) {
                    editor.putBoolean("after_paytm_user",true);
                }
                editor.apply();
                // With NEW_TASK and CLEAR_TASK, the main activity starts as the root of a fresh
                // task, so this screen and anything beneath it are cleared.
                finish();
                Intent intent = new Intent(EnterOtpActivityNew.this, MainActivity.class);
                if(responseModel.body().getResponse().getMobile().startsWith("91")) {
                    intent.putExtra("after_login", true);
                }
                else intent.putExtra("after_login_intn", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else {
                if(dialog != null)
                    dialog.dismiss();
                responseModel.body().getMsg();
                invalid_otp.setVisibility(View.VISIBLE);
            }
        }
        if (request_id == HttpConstants.ApiRequestCodes.SIGN_IN_MOBILE) {
            Response<MobileSignInResponse> responseModel = (Response<MobileSignInResponse>) response;
            int status = responseModel.body().getStatus();
            // The header is read before the status check but is stored only on success.
            String auth_token = responseModel.headers().get("AUTH_TOKEN");
            // The progress dialog is dismissed for every status, before the branches below.
            if(dialog != null)
                dialog.dismiss();
            if (status == 1) {
                String userId = responseModel.body().getResponse().getUserId();
                String mobileNo = responseModel.body().getResponse().getMobile();
                String is_doctor = responseModel.body().getResponse().getIsDoctor();
                String is_online = responseModel.body().getResponse().getIsOnline();
                String is_approved = responseModel.body().getResponse().getIsApproved();
                String photo_url = responseModel.body().getResponse().getPhoto();
                String login_paytm = responseModel.body().getResponse().getLoginPaytm();
                String login_citrus = responseModel.body().getResponse().getLoginCitrus();
                String name = responseModel.body().getResponse().getName();
                String email = responseModel.body().getResponse().getEmail();
                String mobile = responseModel.body().getResponse().getMobile();
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("logged_in", true);
                editor.putString("user_email_id",email);
                editor.putString("mobile_no", mobile);
                editor.putString("mobile_no", mobileNo);
                editor.putString("user_name",name);
                editor.putString("photo_url",photo_url);
                // The user id arrives as a string and is parsed to int; a non-numeric value throws
                // NumberFormatException here.
                editor.putInt("user_id", Integer.parseInt(userId));
                editor.putString("auth_token", auth_token);
                editor.putString("is_doctor",is_doctor);
                editor.putString("is_online",is_online);
                editor.putString("is_approved",is_approved);
                // The wallet-login flag is true only for the value "1", which also stores the
                // matching selected-wallet id. A null value leaves both keys as they were.
                if(login_paytm!=null) {
                    editor.putBoolean("paytm_wallet_login",(login_paytm.equals("1")));
                    if(login_paytm.equals("1"))
                        editor.putInt("selected_wallet", Constants.WALLET_ID.PAYTM);
                }
                // The value "-1" sets the same boolean flag that the create-account branch sets
                // for numbers starting with "91".
                if(login_citrus!=null)
                    if(login_citrus.equals("-1")) {
                        editor.putBoolean("after_paytm_user",true);
                    }
                // commit writes synchronously, so the stored fields are on disk before
                // commonLoginSuccess starts services and navigates.
                editor.commit();
                commonLoginSuccess();
            } else if (status == 2) {
                count_attempts++;
                if(count_attempts>2) {
                    Toast.makeText(this,"Incorrect OTP\nMaximum number of attempts reached", Toast.LENGTH_SHORT).show();
                    finish();
                }
                else
                    invalid_otp.setVisibility(View.VISIBLE);
            }
        }
        else if (request_id == HttpConstants.ApiRequestCodes.GENERATE_OTP) {
            // This is the result of a resend started by startVerifying, which created
            // dialogwaiting before showing it.
            Response<GenerateOTPResponse> responseModel = (Response<GenerateOTPResponse>) response;
            int status = responseModel.body().getStatus();
            if (status == 1) {
                dialogwaiting.dismiss();
                final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Posting with a 100 ms delay runs the focus and soft-keyboard request after this
                // callback returns and the waiting dialog is dismissed.
                otp_edit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        otp_edit.requestFocus();
                        imm.showSoftInput(otp_edit, 0);
                    }
                }, 100);
                // A successful resend restarts the same 20-second countdown as onCreate, which
                // disables the link again until it finishes.
                new CountDownTimer(20000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        if(millisUntilFinished/1000 < 10)
                            resend_text.setText("Resend code in 00:0"+millisUntilFinished / 1000);
                        else resend_text.setText("Resend code in 00:"+millisUntilFinished / 1000);
                        resend_text.setClickable(false);
                    }

                    public void onFinish() {
                        resend_text.setText("Resend Code");
                        resend_text.setTextColor(Color.parseColor("#23bec9"));
                        resend_text.setClickable(true);
                    }
                }.start();
            } else {
                // On a failed resend no countdown restarts, so the link stays grey but clickable,
                // and the server's message is shown.
                dialogwaiting.dismiss();
                Toast.makeText(this, responseModel.body().getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure(Throwable t) {
        // Any transport failure shows the throwable's message and dismisses whichever dialogs
        // exist. It leaves count_attempts and the boxes unchanged.
        Toast.makeText(this, t.getMessage(), Toast.LENGTH_SHORT).show();
        if(dialog != null)
            dialog.dismiss();
        if(dialogwaiting != null)
            dialogwaiting.dismiss();
    }

    /**
     * Shows a progress dialog with blank text and sends the mobile number and assembled code. The
     * result returns to onResponse under SIGN_IN_MOBILE. requestFeature must come before
     * setContentView, as Android requires.
     */
    private void signInUser() {
        dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater
                = (LayoutInflater) getLayoutInflater();
        View inflatedView = inflater.inflate(R.layout.loadingdialog, null);
        TextView loading_text = (TextView) inflatedView.findViewById(R.id.loading_text);
        loading_text.setText("");
        dialog.setContentView(inflatedView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        RetroCallback<MobileSignInResponse> rcb = new RetroCallback<>(this);
        rcb.setRequestId(HttpConstants.ApiRequestCodes.SIGN_IN_MOBILE);
        Map<String, Object> details = new HashMap<String, Object>();
        details.put("mobile", mobile);
        details.put("otp", otp);
        Call<MobileSignInResponse> call = ((AppApplication) getApplication()).getServerApi().signInWithOTP(details);
        call.enqueue(rcb);
    }

    /**
     * Marks the session logged in, starts ChatService and, when Play Services are available,
     * fetches the Firebase token, stores it as "gcm_token" and registers it with the server. It
     * then routes on the launching intent's "pwdExist" extra: 1 goes to the main screen, and any
     * other value, including a missing extra (which defaults to 0), goes to password creation.
     */
    public void commonLoginSuccess() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("logged_in",true);
        editor.commit();
        startService(new Intent(this,ChatService.class));
        if (Utils.checkPlayServices(this)) {
            // This local variable shadows the field but opens the same preferences file.
            SharedPreferences sharedPreferences = getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE);
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            Log.d("SignIn", "Refreshed token received");
            sharedPreferences.edit().putString("gcm_token", refreshedToken).apply();
            sendRegistrationToServer(refreshedToken);
        }
        if(getIntent().getIntExtra("pwdExist", 0) == 1) {
            Intent intent = new Intent(EnterOtpActivityNew.this, MainActivity.class);
            // The mobile number read here is the one just committed by the sign-in branch of
            // onResponse, so the "91" prefix test matches the create-account path.
            if(sharedPreferences.getString("mobile_no","").startsWith("91"))
                intent.putExtra("after_login", true);
            else intent.putExtra("after_login_intn", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
        else {
            // The mobile number passed on is the launching intent's extra, not the value returned
            // by the server.
            Intent intent = new Intent(EnterOtpActivityNew.this, CreatePasswordActivity.class);
            intent.putExtra("Mobile",getIntent().getStringExtra("Mobile"));
            startActivity(intent);
            finish();
        }
    }

    /**
     * Sends the token together with the "auth_token" stored just before by onResponse, read fresh
     * from the preferences file.
     */
    private void sendRegistrationToServer(String token){
        // This activity is not passed as the listener, so the registration result for id APP_REGN
        // never reaches onResponse here.
        RetroCallback<AppRegistrationResponse> rcb= new RetroCallback<>(null);
        rcb.setRequestId(HttpConstants.ApiRequestCodes.APP_REGN);
        Map<String,String> details=new HashMap<String, String>();
        details.put("app_registration_id",token);
        Call<AppRegistrationResponse> call=((AppApplication)getApplication()).getServerApi().getAppRegistered(getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getString("auth_token", ""), details);
        call.enqueue(rcb);
    }

    /**
     * Shows a progress dialog naming the first space-separated word of name; for example, a name
     * "x y" shows "Signing Up x". It then sends mobile, code, name and salutation, and the result
     * returns under CREATE_USER_MOBILE.
     */
    private void createUserOnServer() {
        dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater
                = (LayoutInflater) getLayoutInflater();
        View inflatedView = inflater.inflate(R.layout.loadingdialog, null);
        TextView loading_text = (TextView) inflatedView.findViewById(R.id.loading_text);
        loading_text.setText("Signing Up "+name.split(" ")[0]);
        dialog.setContentView(inflatedView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        RetroCallback<CreateNewUserResponse> rcb = new RetroCallback<>(this);
        rcb.setRequestId(HttpConstants.ApiRequestCodes.CREATE_USER_MOBILE);
        Map<String, Object> details = new HashMap<String, Object>();
        details.put("mobile", mobile);
        details.put("otp", otp);
        details.put("name", name);
        details.put("salutation", salutation);
        Call<CreateNewUserResponse> call = ((AppApplication) getApplication()).getServerApi().createUserWithOTP(details);
        call.enqueue(rcb);
    }

    /**
     * With connectivity, enqueues a code-generation request for the stored mobile number and then
     * shows the "Sending code" dialog, which the GENERATE_OTP branch or onFailure dismisses.
     * Without connectivity it only shows a toast, and no dialog or countdown starts.
     */
    void startVerifying() {
        if (Utils.checkForInternet()) {
            RetroCallback<GenerateOTPResponse> rcb = new RetroCallback<>(this);
            rcb.setRequestId(HttpConstants.ApiRequestCodes.GENERATE_OTP);
            Map<String, Object> details = new HashMap<String, Object>();
            details.put("mobile", mobile);
            Call<GenerateOTPResponse> call = ((AppApplication) getApplication()).getServerApi().generateOTP(details);
            call.enqueue(rcb);
            dialogwaiting = new Dialog(this);
            dialogwaiting.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater
                    = (LayoutInflater) getLayoutInflater();
            View inflatedView = inflater.inflate(R.layout.loadingdialog, null);
            TextView loading_text = (TextView) inflatedView.findViewById(R.id.loading_text);
            loading_text.setText("Sending code");
            dialogwaiting.setContentView(inflatedView);
            dialogwaiting.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogwaiting.show();
        } else {
            Toast.makeText(getApplicationContext(), R.string.internet_not_working, Toast.LENGTH_SHORT).show();
        }
    }
}
