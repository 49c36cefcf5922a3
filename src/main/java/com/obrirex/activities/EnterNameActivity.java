/*
 * Collects a salutation, first name and last name for a phone number passed in as the "Mobile"
 * extra, and sends the user on by that number's prefix. When either name box is empty, the
 * editor's next action or the floating button shows an error label instead. Numbers starting with
 * "91" go through startVerifying, which asks the server to send a one-time code. The activity then
 * waits for onResponse or onFailure, which close the shared waiting dialog. On status 1,
 * onResponse opens the code-entry screen. Other numbers go straight to password creation with the
 * same name, mobile and salutation extras.
 */
package com.obrirex.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obrirex.R;
import com.obrirex.http.HttpConstants;
import com.obrirex.http.RetroCallback;
import com.obrirex.http.model.GenerateOTPResponse;
import com.obrirex.utils.AppApplication;
import com.obrirex.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Takes a type parameter only to match the generic listener interface; onResponse casts the
 * response to the model that fits the request id.
 */
public class EnterNameActivity<T> extends AppCompatActivity implements RetroCallback.RetroResponseListener<T>{

    private Spinner salutationDropdown;
    EditText first_edit,second_edit;
    /**
     * Created only in startVerifying; both network callbacks dismiss it, so they rely on that
     * method having run first.
     */
    Dialog dialogwaiting;
    private TextView phone_text;
    /**
     * Error label: shown when either name box is empty on submit, and hidden again by any edit to
     * either box.
     */
    private TextView invalid_mobile;
    private TextView hyper_terms,hyper_policy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_enter_name);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("");
        actionBar.setDisplayHomeAsUpEnabled(true);

        salutationDropdown = (Spinner)findViewById(R.id.spinner1);
        first_edit = (EditText) findViewById(R.id.first_edit);
        invalid_mobile = (TextView) findViewById(R.id.invalid_mobile);
        second_edit = (EditText) findViewById(R.id.second_edit);
        phone_text = (TextView) findViewById(R.id.phone_text);
        hyper_terms = (TextView) findViewById(R.id.hyper_terms);
        hyper_policy = (TextView) findViewById(R.id.hyper_policy);
        // The extra carries the number without a plus sign, so one is added for display; a number
        // starting with 91 shows as "+91…".
        phone_text.setText("Phone number : +"+getIntent().getStringExtra("Mobile"));

        // Each link opens the in-app web viewer with a document address and a screen title passed
        // as extras.
        hyper_terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EnterNameActivity.this,WebViewActivity.class);
                intent.putExtra("Url","http://api.app.example/dpf/TermsofUse.pdf");
                intent.putExtra("Title","Terms of Use");
                startActivity(intent);
            }
        });

        hyper_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EnterNameActivity.this,WebViewActivity.class);
                intent.putExtra("Url","http://api.app.example/dpf/PrivacyPolicy.pdf");
                intent.putExtra("Title","Privacy Policy");
                startActivity(intent);
            }
        });


        // Tints the standard back arrow black, then installs it as the up indicator.
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        // Salutation choices come from an array resource; the selected item's text is passed on as
        // the "Salutation" extra.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.salutation_title, android.R.layout.simple_spinner_dropdown_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        salutationDropdown.setAdapter(adapter);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same as the keyboard's action: numbers outside the country prefix set a
                // password instead of verifying a code.
                second_edit.onEditorAction(EditorInfo.IME_ACTION_NEXT);
            }
        });

        // Handles only IME_ACTION_NEXT, but returns true for every action, so the keyboard's
        // default focus move never happens here.
        second_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if(actionId== EditorInfo.IME_ACTION_NEXT) {
                    // Only exact emptiness is rejected; a box holding just spaces counts as
                    // filled.
                    if (!first_edit.getText().toString().equals("") && !second_edit.getText().toString().equals("")) {
                        // Reads the "Mobile" extra again on each submit, so the activity must be
                        // started with it set.
                        if(getIntent().getStringExtra("Mobile").startsWith("91")) {
                            startVerifying();
                        }else
                        {
                            Intent intent = new Intent(EnterNameActivity.this,CreatePasswordActivity.class);
                            // First and last name are joined with a single space, e.g. "Ann" and
                            // "Lee" give "Ann Lee".
                            intent.putExtra("Name",first_edit.getText().toString() + " "+ second_edit.getText().toString());
                            intent.putExtra("Mobile",getIntent().getStringExtra("Mobile"));
                            intent.putExtra("Salutation",salutationDropdown.getSelectedItem().toString());
                            startActivity(intent);
                        }
                    }
                    else {
                        invalid_mobile.setVisibility(View.VISIBLE);
                    }

                }
                return true;
            }
        });
        // Both watchers only hide the error label, so it disappears as soon as the user corrects
        // either box.
        second_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                invalid_mobile.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        first_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                invalid_mobile.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
    }


    /**
     * Enqueues the request first and then shows the waiting dialog; the result arrives later
     * through onResponse or onFailure. With no connection, it only shows a toast and opens no
     * dialog.
     */
    void startVerifying() {
        //apicall for mobile verivfy , check status and open OTPActivity
        if (Utils.checkForInternet()) {
            RetroCallback<GenerateOTPResponse> rcb = new RetroCallback<GenerateOTPResponse>(this);
            rcb.setRequestId(HttpConstants.ApiRequestCodes.GENERATE_OTP);
            Map<String,Object> details = new HashMap<>();
            details.put("mobile",getIntent().getStringExtra("Mobile"));
            // The body is a one-entry map holding the mobile number under "mobile".
            Call<GenerateOTPResponse> call = ((AppApplication) getApplication()).getServerApi().generateOTP(details);
            call.enqueue(rcb);
            dialogwaiting = new Dialog(EnterNameActivity.this);
            dialogwaiting.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            View inflatedView = getLayoutInflater().inflate(R.layout.loadingdialog, null);
            // set progressBar message
            TextView textView = (TextView) inflatedView.findViewById(R.id.loading_text);
            textView.setText("Creating your account");
            dialogwaiting.setContentView(inflatedView);
            dialogwaiting.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogwaiting.show();
        } else {
            Toast.makeText(getApplicationContext(), R.string.internet_not_working, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;
        switch (item.getItemId()) {
            // Treats the toolbar's up arrow as a plain back press.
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

    /**
     * Handles only the code-generation request id; any other id is ignored.
     */
    @Override
    public void onResponse(Response<T> response, int requestId) {
        if(requestId==HttpConstants.ApiRequestCodes.GENERATE_OTP) {
            Response<GenerateOTPResponse> responseModel = (Response<GenerateOTPResponse>) response;
            // Status 1 means the code was sent. Any other status keeps the user here and shows the
            // server's message.
            if (responseModel.body().getStatus() == 1) {
                dialogwaiting.dismiss();
                Intent intent = new Intent(this, EnterOtpActivityNew.class);
                // The action and the three extras tell the code screen that this is an account
                // creation. The name is re-read from the boxes at response time, so any edits made
                // while waiting are included.
                intent.setAction("CreateAccount");
                intent.putExtra("Name", first_edit.getText().toString() + " " + second_edit.getText().toString());
                intent.putExtra("Mobile", getIntent().getStringExtra("Mobile"));
                intent.putExtra("Salutation", salutationDropdown.getSelectedItem().toString());
                startActivity(intent);
            } else {
                dialogwaiting.dismiss();
                Toast.makeText(this, responseModel.body().getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Any transport failure is reported as a connection problem, whatever its cause.
     */
    @Override
    public void onFailure(Throwable t) {
        dialogwaiting.dismiss();
        Toast.makeText(this, R.string.internet_not_working, Toast.LENGTH_SHORT).show();
    }
}
