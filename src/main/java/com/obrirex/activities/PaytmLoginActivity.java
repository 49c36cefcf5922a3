/*
 * Signs the user in to a payment wallet with a one-time code sent to their phone. onCreate shows
 * the saved mobile number and wires two buttons: one requests a code and the other verifies a
 * typed code. The IncomingSms receiver is registered in onResume and unregistered in onPause; it
 * reads a code from a matching text message and sends its own verify request. onResponse handles
 * both replies: the code reply stores state and swaps the number field for the code field. The
 * verify reply either saves the wallet login and opens the wallet screen, or counts a failed
 * attempt.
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
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsMessage;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrirex.R;
import com.obrirex.http.HttpConstants;
import com.obrirex.http.RetroCallback;
import com.obrirex.http.model.PaytmOtpResponse;
import com.obrirex.http.model.VerifyPaytmOtpResponse;
import com.obrirex.utils.AppApplication;
import com.obrirex.utils.Constants;
import com.obrirex.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Two-step wallet sign-in: request an OTP for the stored mobile number (request GET_PAYTM_OTP),
 * then verify it (request VERIFY_OTP). Both calls report to onResponse, which tells them apart only
 * by request id and casts the response to match.
 */
public class PaytmLoginActivity<T> extends AppCompatActivity implements RetroCallback.RetroResponseListener<T> {

    private Button get_otp_button;
    private EditText otp_edit;
    private Button verify;
    private SharedPreferences sharedPreferences;
    private TextView mobile_no;
    private TextView mobile_label;
    /**
     * Filled in by the OTP response and sent back with every verify call, so verifying is only
     * meaningful after request GET_PAYTM_OTP has answered.
     */
    private String state;
    /**
     * Counts verify replies that carry no access token during this activity's life. It is never
     * reset, so the third such reply (count 3 > 2) closes the screen.
     */
    int count_attempts= 0;
    /**
     * Held as fields so that onResponse and onFailure can dismiss them later. progressDialog
     * belongs to the code request, and progressDialog2 to whichever verify request was sent last.
     */
    Dialog progressDialog;
    Dialog progressDialog2;

    private ImageView image_wallet;
    private TextView description;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_paytm);
        sharedPreferences = getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE);
        get_otp_button = (Button)findViewById(R.id.get_otp_button);
        verify = (Button)findViewById(R.id.verify_otp_button);
        mobile_no = (TextView)findViewById(R.id.mobile_edit);
        mobile_label = (TextView)findViewById(R.id.mobile_label);
        otp_edit = (EditText)findViewById(R.id.otp_edit);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        image_wallet = (ImageView)findViewById(R.id.image_wallet);
        description = (TextView)findViewById(R.id.description);
        // Created here because onResume registers this same object, and onResume always runs after
        // onCreate.
        incomingSms = new IncomingSms();


        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("Sign In or Create Wallet");
        actionBar.setDisplayHomeAsUpEnabled(true);

        // A stored number beginning with "91" is shown without those two digits, e.g.
        // "919876543210" shows as "9876543210". The displayed text, not the stored value, is what
        // the code request sends and what is saved as paytm_number.
        SharedPreferences sp = getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE) ;
        String mob = sp.getString("mobile_no", "");
        if(mob.startsWith("91"))
            mobile_no.setText(sharedPreferences.getString("mobile_no", "").substring(2));
        else
            mobile_no.setText(sharedPreferences.getString("mobile_no", ""));

        // Only the picture and the wording depend on the user type; the sign-in steps are the same
        // for both.
        if(Utils.userOrDoctor(this) == Constants.DOCTOR_USER.DOCTOR){
            image_wallet.setImageResource(R.drawable.doctor_wallet);
            description.setText("Sign In/Create your wallet to receive consultation\n charges from your patients.");
        }
        else {
            image_wallet.setImageResource(R.drawable.wallet_login_img);
            description.setText("Sign in or Create and recharge your wallet to consult with top doctors");
        }
        get_otp_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new dialog into progressDialog, and onResponse dismisses only
                // the one held there. The auth token travels as its own argument, apart from the
                // body map.
                Map<String,Object> details = new HashMap<>();
                details.put("mobile",mobile_no.getText().toString());
                RetroCallback<PaytmOtpResponse> rcb = new RetroCallback<PaytmOtpResponse>(PaytmLoginActivity.this);
                rcb.setRequestId(HttpConstants.ApiRequestCodes.GET_PAYTM_OTP);
                Call<PaytmOtpResponse> call = ((AppApplication)getApplication()).getServerApi().getPaytmOtp(sharedPreferences.getString("auth_token",""), details);
                call.enqueue(rcb);

                progressDialog = new Dialog(PaytmLoginActivity.this);
                progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                View inflatedView = getLayoutInflater().inflate(R.layout.loadingdialog, null);
                TextView text = (TextView) inflatedView.findViewById(R.id.loading_text);
                text.setText("Requesting OTP");

                progressDialog.setContentView(inflatedView);
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                progressDialog.show();
            }
        });

        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the same request the SMS receiver builds. Both tag it VERIFY_OTP, so
                // onResponse treats a typed code and a code read from a message alike.
                Map<String,Object> details = new HashMap<>();
                details.put("otp",otp_edit.getText().toString());
                details.put("state",state);
                RetroCallback<VerifyPaytmOtpResponse> rcb = new RetroCallback<VerifyPaytmOtpResponse>(PaytmLoginActivity.this);
                rcb.setRequestId(HttpConstants.ApiRequestCodes.VERIFY_OTP);
                Call<VerifyPaytmOtpResponse> call = ((AppApplication)getApplication()).getServerApi().verifyPaytmOtp(sharedPreferences.getString("auth_token",""), details);
                call.enqueue(rcb);

                // A verify still on its way gives its dialog up to this one.
                if (progressDialog2 != null) progressDialog2.dismiss();
                progressDialog2 = new Dialog(PaytmLoginActivity.this);
                progressDialog2.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                View inflatedView = getLayoutInflater().inflate(R.layout.loadingdialog, null);
                TextView text = (TextView) inflatedView.findViewById(R.id.loading_text);
                text.setText("Verifying OTP");

                progressDialog2.setContentView(inflatedView);
                progressDialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                progressDialog2.show();

            }
        });
        // The request code must match the case in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(PaytmLoginActivity.this,
                Manifest.permission.READ_SMS)
                != PackageManager.PERMISSION_GRANTED) {
            // Asked only when not yet granted, and the answer changes nothing in
            // onRequestPermissionsResult. Typing the code and tapping verify works whether or not
            // it is granted.
            ActivityCompat.requestPermissions(PaytmLoginActivity.this, new String[]{Manifest.permission.READ_SMS}, Constants.PERMISSION_ID.MY_PERMISSIONS_READ_SMS);
        }



    }
    /**
     * Created in onCreate, registered in onResume and unregistered in onPause. It can therefore
     * fill the code field only while this screen is in the foreground.
     */
    private PaytmLoginActivity<T>.IncomingSms incomingSms;
    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with registerReceiver in onResume. Each resume registers the same object again, so
        // removing it here keeps at most one registration at a time.
        unregisterReceiver(incomingSms);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The up arrow first hides the keyboard, then goes back as the back key would.
            case android.R.id.home:
                InputMethodManager imm = (InputMethodManager)getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mobile_no.getWindowToken(), 0);
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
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
        // Listens for incoming SMS broadcasts. The permission argument requires the sender of the
        // broadcast, not this app, to hold READ_SMS.
        IntentFilter filter=new IntentFilter() ;
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(this.incomingSms, filter,
                "android.permission.READ_SMS", null);
    }
    /**
     * Handles each message part in the broadcast in turn: it checks the sender, picks out a code,
     * fills the code field and sends a verify request with the same dialog the verify button
     * shows. An exception in one part is swallowed and the loop moves on to the next part. One
     * raised outside the loop, such as a missing "pdus" extra, silently ends handling.
     */
    public class IncomingSms extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Retrieves a map of extended data from the intent.
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                try {
                    Object[] pdusObj = (Object[]) bundle.get("pdus");
                    for (int i = 0; i < pdusObj.length; i++) {
                        SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                        String senderNum = currentMessage.getDisplayOriginatingAddress();
                        String message = currentMessage.getDisplayMessageBody();
                        try {
                            // Only parts whose displayed sender contains "Paytm" are used; every
                            // other message is ignored.
                            if (senderNum.contains("Paytm")) {
                            // Take the first run of six digits in the message as the OTP. A part
                            // with no code sends nothing.
                            boolean found = false;
                            // Slides a six-character window one position at a time, and the first
                            // window made only of digits wins. For "Code 482915 valid", j=5 gives
                            // "482915"; a longer run such as "1234567" yields "123456". A message
                            // shorter than six characters never enters the loop.
                            for(int j=0; j<=message.length()-6;j++){
                                if(message.substring(j, j+6).matches("[0-9]+")) {
                                    otp_edit.setText(message.substring(j, j + 6));
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) continue;
                                // When offline, the field is already filled, so the user can still
                                // tap verify later to send the code.
                                if(Utils.checkForInternet()) {
                                    Map<String, Object> details = new HashMap<>();
                                    details.put("otp", otp_edit.getText().toString());
                                    details.put("state", state);
                                    RetroCallback<VerifyPaytmOtpResponse> rcb = new RetroCallback<VerifyPaytmOtpResponse>(PaytmLoginActivity.this);
                                    rcb.setRequestId(HttpConstants.ApiRequestCodes.VERIFY_OTP);
                                    Call<VerifyPaytmOtpResponse> call = ((AppApplication) getApplication()).getServerApi().verifyPaytmOtp(sharedPreferences.getString("auth_token", ""), details);
                                    call.enqueue(rcb);

                                    // A verify still on its way gives its dialog up to this one.
                                    if (progressDialog2 != null) progressDialog2.dismiss();
                                    progressDialog2 = new Dialog(PaytmLoginActivity.this);
                                    progressDialog2.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                    View inflatedView = getLayoutInflater().inflate(R.layout.loadingdialog, null);
                                    TextView text = (TextView) inflatedView.findViewById(R.id.loading_text);
                                    text.setText("Verifying OTP");

                                    progressDialog2.setContentView(inflatedView);
                                    progressDialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    progressDialog2.show();
                                }
                            else{
                                    Toast.makeText(PaytmLoginActivity.this, R.string.internet_not_working, Toast.LENGTH_SHORT).show();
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
        if(requestId == HttpConstants.ApiRequestCodes.GET_PAYTM_OTP){
            Response<PaytmOtpResponse> responseModel = (Response<PaytmOtpResponse>)response;
            String status = responseModel.body().getStatus();
            // Stored before the status is checked, so even a reply other than SUCCESS replaces the
            // state a later verify will send.
            state = responseModel.body().getState();
            progressDialog.dismiss();
            // Only the exact text "SUCCESS" counts. It hides the number field and the request
            // button and shows the code field with verify, so a new code cannot be requested from
            // this screen afterwards.
            if(status.equals("SUCCESS")){
                verify.setVisibility(View.VISIBLE);
                get_otp_button.setVisibility(View.GONE);
                mobile_no.setVisibility(View.GONE);
                otp_edit.setVisibility(View.VISIBLE);
                mobile_label.setVisibility(View.GONE);
            }
            else {
                Toast.makeText(this, "Currently facing some issue.\nTry after some time", Toast.LENGTH_SHORT).show();
            }
        }
        if(requestId == HttpConstants.ApiRequestCodes.VERIFY_OTP){
            Response<VerifyPaytmOtpResponse> responseModel = (Response<VerifyPaytmOtpResponse>)response;
            String token = responseModel.body().getAccessToken();
            // A non-null access token is the only success signal. The token itself is not kept;
            // only the number, a login flag and the chosen wallet id are saved. commit writes them
            // synchronously, before the wallet screen starts.
            if(token!=null){
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("paytm_number",mobile_no.getText().toString());
                editor.putBoolean("paytm_wallet_login",true);
                editor.putInt("selected_wallet",Constants.WALLET_ID.PAYTM);
                editor.commit();
                finish();
                Intent intent = new Intent(PaytmLoginActivity.this, PaytmWalletActivity.class);
                startActivity(intent);
            }
            else {
                // The first and second failures show "Incorrect OTP" and let the user retry. The
                // third shows the limit message and finishes the screen. The field is cleared in
                // every failure case.
                count_attempts++;
                if(count_attempts>2){

                    Toast.makeText(this, "Incorrect OTP\n" +
                            "Maximum number of attempts reached", Toast.LENGTH_SHORT).show();
                    finish();
                }
                else {
                    Toast.makeText(this, "Incorrect OTP", Toast.LENGTH_SHORT).show();
                }
                otp_edit.setText("");
            }
            // Reached for both outcomes, even after finish has been called. Only the most recent
            // verify dialog is held here.
            progressDialog2.dismiss();
        }

    }

    @Override
    public void onFailure(Throwable t) {
        if (progressDialog!=null){
            progressDialog.dismiss();
        }
        if(progressDialog2!=null){
            progressDialog2.dismiss();
        }
            Toast.makeText(this, "Some error occured. Please try after some time", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case Constants.PERMISSION_ID.MY_PERMISSIONS_READ_SMS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                return;
            }
        }
    }
}
