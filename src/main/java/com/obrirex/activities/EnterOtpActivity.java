/*
 * Verifies a 4-digit one-time code for either a new account or a change to an existing one, chosen
 * by the intent's action. The code is either typed in or copied from an incoming SMS. In both
 * cases the text watcher starts verifyOtp, and onResponse routes the result by request id. After a
 * verification with status 1, onResponse calls createUserOnServer or editUserOnServer, whose own
 * responses come back through the same onResponse. A created account is saved as a session in
 * shared preferences, and an edit returns RESULT_OK to the caller. The SMS receiver is registered
 * only between onResume and onPause.
 */
package com.obrirex.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obrirex.R;
import com.obrirex.http.HttpConstants;
import com.obrirex.http.RetroCallback;
import com.obrirex.http.model.CreateUserResponse;
import com.obrirex.http.model.EditUserModel;
import com.obrirex.http.model.VerifyObrirexOtpResponse;
import com.obrirex.utils.AppApplication;
import com.obrirex.utils.Constants;
import com.obrirex.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class EnterOtpActivity<T> extends AppCompatActivity implements RetroCallback.RetroResponseListener<T> {
    /**
     * dialog covers the create and edit requests, and dialogvalidate covers code checks; each is
     * replaced with a new instance on every request.
     */
    Dialog dialog,dialogvalidate;
    private IncomingSms incomingSms;
    EditText otp_edit;
    File mOutgoingFile;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Only the fields for the current action are filled from the extras; the rest stay null.
     */
    String name,email,salutation,mobile,password,oldPassword,newPassword,country_code;
    String action;
    SharedPreferences sharedPreferences;
    /**
     * Counts rejected codes; the third rejection closes the screen.
     */
    int count_attempts=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_otp);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("Verification");
        actionBar.setDisplayHomeAsUpEnabled(true);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        otp_edit = (EditText) findViewById(R.id.edit_otp);
        incomingSms = new IncomingSms();
        sharedPreferences = getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE);
        // The action must be "createAccount" or "editAccount"; any other value leaves every detail
        // field null.
        action = getIntent().getAction();

        if(action.equals("createAccount")) {
            email = getIntent().getExtras().getString("email");
            mobile = getIntent().getExtras().getString("mobile");
            salutation = getIntent().getExtras().getString("salutation");
            name = getIntent().getExtras().getString("name");
            password = getIntent().getExtras().getString("password");
            // The photo file arrives as a serializable extra; null means the user sends no photo.
            mOutgoingFile = (File) getIntent().getExtras().get("imageFile");
            country_code = (String) getIntent().getExtras().get("country_code");
        }
        else if(action.equals("editAccount"))
        {
            oldPassword = getIntent().getExtras().getString("password_old");
            newPassword = getIntent().getExtras().getString("password_new");
            mobile = getIntent().getExtras().getString("mobile");
            country_code = getIntent().getExtras().getString("country_code");
        }

        otp_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires only when the length becomes exactly 4, so typing a fifth character does
                // not submit again. Clearing the box to empty does not submit either.
                if(s.toString().length()==4) {

                    verifyOtp(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * The parameter is unused; the code is read from the box again, which holds the same text when
     * the watcher calls this.
     */
    public void verifyOtp(String s){
        RetroCallback<VerifyObrirexOtpResponse> rcb = new RetroCallback<VerifyObrirexOtpResponse>(this);
        rcb.setRequestId(HttpConstants.ApiRequestCodes.VERIFY_OBRIREX_OTP);
        // Sends the mobile number and the entered code as two separate arguments.
        Call<VerifyObrirexOtpResponse> call = ((AppApplication) getApplication()).getServerApi().verifyOTP(mobile,otp_edit.getText().toString());
        call.enqueue(rcb);
        dialogvalidate = new Dialog(EnterOtpActivity.this);
        dialogvalidate.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View inflatedView = getLayoutInflater().inflate(R.layout.loadingdialog, null);
        // set progressBar message
        TextView textView = (TextView)inflatedView.findViewById(R.id.loading_text);
        textView.setText("Validating details");
        dialogvalidate.setContentView(inflatedView);
        dialogvalidate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogvalidate.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        // The receiver gets SMS broadcasts only while this screen is in the foreground, and only
        // from senders holding the SMS-read permission. A null handler runs onReceive on the main
        // thread.
        registerReceiver(incomingSms, filter, "android.permission.READ_SMS", null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(incomingSms);
    }

    /**
     * An inner class, so it can write straight into this activity's code box.
     */
    public class IncomingSms extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // get sms objects
                try {
                    // Each entry of the "pdus" extra is one raw SMS PDU; a long message can arrive
                    // as several of them.
                    Object[] pdusObj = (Object[]) bundle.get("pdus");

                    for (int i = 0; i < pdusObj.length; i++) {
                        SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                        String senderNum = currentMessage.getDisplayOriginatingAddress();
                        String message = currentMessage.getDisplayMessageBody();
                        try {
                            // Only messages whose sender address contains that fixed tag are used;
                            // all others are ignored.
                            if (senderNum.contains("KONSLT")) {
                                // Takes the first four characters of the body as the code. Setting
                                // the text fires the watcher, which submits it. A body shorter
                                // than four characters throws, and the empty catch swallows that.
                                otp_edit.setText(message.substring(0, 4));
                                // The code has already been submitted by this point; the
                                // connection check only adds a warning toast.
                                if (!Utils.checkForInternet()) {
                                    Toast.makeText(EnterOtpActivity.this, R.string.internet_not_working, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    public void onResponse(Response<T> response, int requestId) {

        // The three request ids are checked with separate ifs, and only the block matching the id
        // runs.
        if(requestId == HttpConstants.ApiRequestCodes.CREATE_USER)
        {
            Response<CreateUserResponse> responseModel = (Response<CreateUserResponse>) response;
            int status = responseModel.body().getStatus();
            if(status == 1){
                Bundle params = new Bundle();
                // A success and a failure are both logged under the same event name, with
                // different parameters.
                params.putString("doctor_id", "success");

                mFirebaseAnalytics.logEvent("sign_up_done_click", params);
                dialog.dismiss();
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("user_name", responseModel.body().getResponse().getName());
                editor.putBoolean("logged_in", true);
                editor.putString("user_email_id", responseModel.body().getResponse().getEmail());
                editor.putString("mobile_no", responseModel.body().getResponse().getMobile());
                editor.putString("country_code", country_code);
                editor.putInt("user_id", responseModel.body().getResponse().getUserId());
                // The session token comes from the AUTH_TOKEN response header, not the body;
                // editUserOnServer later sends it back.
                editor.putString("auth_token",responseModel.headers().get("AUTH_TOKEN"));
                editor.putString("photo_url",responseModel.body().getResponse().getPhoto());
                // Numbers starting with 91 get an extra preference flag and the "after_login"
                // extra; all others get "after_login_intn" instead.
                if(responseModel.body().getResponse().getMobile().startsWith("91"))
                    editor.putBoolean("after_paytm_user", true);
                editor.apply();
                // Finishes this screen before opening the main screen, and CLEAR_TOP drops any
                // copy of the main screen already on the back stack.
                finish();
                Intent intent = new Intent(EnterOtpActivity.this,MainActivity.class);
                if(responseModel.body().getResponse().getMobile().startsWith("91")) {
                    intent.putExtra("after_login", true);
                }else {
                    intent.putExtra("after_login_intn", true);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            else{
                Bundle params = new Bundle();
                params.putString("result", "failure");
                mFirebaseAnalytics.logEvent("sign_up_done_click", params);
                dialog.dismiss();
                String msg = responseModel.body().getMsg();
                Toast.makeText(EnterOtpActivity.this, msg, Toast.LENGTH_LONG).show();
                finish();
            }
        }
        if(requestId==HttpConstants.ApiRequestCodes.VERIFY_OBRIREX_OTP){
            Response<VerifyObrirexOtpResponse> responseModel = (Response<VerifyObrirexOtpResponse>) response;
            int status = responseModel.body().getStatus();
            // The validation dialog is closed before branching, so the create or edit step can
            // show its own dialog.
            dialogvalidate.dismiss();
            if(status==1){
                // Empties the box without resubmitting, because the watcher fires only at length
                // 4.
                otp_edit.setText("");
                if(action.equals("createAccount")) {
                    createUserOnServer();
                }else
                if(action.equals("editAccount")) {
                    editUserOnServer();
                }
            }
            else{
                count_attempts++;
                // Worked count: the first and second wrong codes bring the counter to 1 and 2 and
                // just show a toast. The third brings it to 3, which is above 2, so the screen
                // closes.
                if(count_attempts>2) {
                    Toast.makeText(EnterOtpActivity.this, "Incorrect OTP\nMaximum number of attempts reached", Toast.LENGTH_SHORT).show();
                    finish();
                }else {
                    Toast.makeText(EnterOtpActivity.this, "Incorrect OTP", Toast.LENGTH_SHORT).show();

                }
                otp_edit.setText("");
            }

        }
        if(requestId==HttpConstants.ApiRequestCodes.EDIT_USER)
        {
            Response<EditUserModel> responseModel = (Response<EditUserModel>) response;
            int status = responseModel.body().getStatus();
            dialog.dismiss();
            if(status == 1){
                // Saves the number only when this edit included one. commit writes synchronously
                // before the result is returned.
                if(!mobile.equals(""))
                {
                    SharedPreferences sharedPreferences = getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("mobile_no", mobile);
                    editor.putString("country_code", country_code);
                    editor.commit();
                }
                Toast.makeText(EnterOtpActivity.this, "Profile Updated", Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                // The returned intent carries no data; the caller sees only RESULT_OK.
                setResult(RESULT_OK,intent);
                finish();
            }
            else{
                String msg = responseModel.body().getMsg();
                // With no server message, the text depends on what was sent. A non-blank old
                // password means a password change, so a wrong password is assumed. Otherwise a
                // number change was sent, and the number is assumed to be registered already.
                if (msg == null || msg.trim().equals(""))
                {
                    if(!oldPassword.trim().equals(""))
                        msg = "Sorry, you entered wrong password.";
                    else
                        msg = "Sorry, this number is already registered.";
                }

                Toast.makeText(EnterOtpActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onFailure(Throwable t) {
        Toast.makeText(EnterOtpActivity.this, R.string.internet_not_working, Toast.LENGTH_SHORT).show();
        // Either dialog may never have been created, depending on which request failed, so each is
        // checked for null before dismissing.
        if(dialog!=null)
        dialog.dismiss();
        if(dialogvalidate!=null)
        dialogvalidate.dismiss();
    }

    private void createUserOnServer()
    {
        // Creating progress dialog while signing up
        dialog = new Dialog(EnterOtpActivity.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View inflatedView = getLayoutInflater().inflate(R.layout.loadingdialog, null);
        // set progressBar message
        TextView textView = (TextView)inflatedView.findViewById(R.id.loading_text);
        // Shows only the first word of the name, e.g. "Ann Lee" gives "Signing Up Ann".
        textView.setText("Signing Up " + name.split(" ")[0]);
        dialog.setContentView(inflatedView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // Creating a call to create the user
        RetroCallback<CreateUserResponse> rcb = new RetroCallback<CreateUserResponse>(this);
        rcb.setRequestId(HttpConstants.ApiRequestCodes.CREATE_USER);
        RequestBody imageBody = null;
        MultipartBody.Part body = null;
        MultipartBody.Part emailBody =
                MultipartBody.Part.createFormData("email", email);
        MultipartBody.Part passwordBody =
                MultipartBody.Part.createFormData("password", password);
        MultipartBody.Part mobileBody =
                MultipartBody.Part.createFormData("mobile", mobile);
        MultipartBody.Part nameBody =
                MultipartBody.Part.createFormData("name", name);
        MultipartBody.Part salutationBody =
                MultipartBody.Part.createFormData("salutation", salutation);
        // The account is marked verified because this method runs only after the server accepted
        // the code.
        MultipartBody.Part is_verifiedBody =
                MultipartBody.Part.createFormData("is_verified", "1");

        // Without a photo, both image arguments stay null.
        if(mOutgoingFile != null){
            // Creating image body
            imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), mOutgoingFile);
            body =
                    MultipartBody.Part.createFormData("photo", mOutgoingFile.getName(), imageBody);
        }
        // Call is being made
        Call<CreateUserResponse> call = ((AppApplication) getApplication()).getServerApi().createUser(emailBody,passwordBody,mobileBody,nameBody,salutationBody,is_verifiedBody,imageBody,body);
        call.enqueue(rcb);
    }

    private void editUserOnServer()
    {
        dialog = new Dialog(EnterOtpActivity.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View inflatedView = getLayoutInflater().inflate(R.layout.loadingdialog, null);
        // set progressBar message
        TextView textView = (TextView)inflatedView.findViewById(R.id.loading_text);
        textView.setText("Applying changes");
        dialog.setContentView(inflatedView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        RetroCallback<EditUserModel> rcb = new RetroCallback<EditUserModel>(this);
        rcb.setRequestId(HttpConstants.ApiRequestCodes.EDIT_USER);
        Map<String, String> details = new HashMap<>();
        // Password fields are sent only when an old password was supplied, and mobile fields only
        // when a number was supplied. Both pairs can be sent in one request.
        if(!oldPassword.trim().equals("")) {
            details.put("password", oldPassword);
            details.put("newpassword", newPassword);
        }
        if(!mobile.trim().equals("")) {
            details.put("mobile", mobile);
            details.put("is_verified", "1");
        }
        // The token saved at sign-up is read from preferences, defaulting to an empty string if
        // absent.
        Call<EditUserModel> call = ((AppApplication) getApplication()).getServerApi().editUser(details, getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getString("auth_token", ""));
        call.enqueue(rcb);
    }
}
