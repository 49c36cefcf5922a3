/*
 * Collects a phone number with a country calling code and decides which sign-in screen comes next.
 * The country list is read from a bundled JSON asset into three parallel lists. The prefix shown
 * in tvCountryCode is either preset from a stored ISO country or picked from a dialog. The
 * floating button and the keyboard's next action both check the number and send a mobile-exists
 * request. Its reply in onResponse opens the name screen or the password screen, or starts OTP
 * generation, whose own reply opens the OTP screen. One shared loading-dialog field is shown
 * before each request and dismissed in onResponse or onFailure.
 */
package com.obrirex.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrirex.R;
import com.obrirex.http.HttpConstants;
import com.obrirex.http.RetroCallback;
import com.obrirex.http.model.GenerateOTPResponse;
import com.obrirex.http.model.UserExistResponse;
import com.obrirex.utils.AppApplication;
import com.obrirex.utils.Constants;
import com.obrirex.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Handles the replies of two server calls on one listener. The request id tells them apart:
 * DOES_USER_EXIST is the mobile-exists check and GENERATE_OTP is OTP generation. onResponse casts
 * the response by that id.
 */
public class EnterMobileActivity<T> extends AppCompatActivity implements RetroCallback.RetroResponseListener<T> {

    /**
     * The link that skips sign-in and onResponse both write flags through this, so it must be set
     * before either runs.
     */
    private SharedPreferences sharedPreferences;
    private EditText mobile_no_edit;
    private TextView tvCountryCode;
    private ImageView drop_down_arrow;
    private TextView invalid_mobile;
    private TextView later_text;
    /**
     * Parsed country array from the asset, read only in onCreate to fill the three lists below.
     */
    JSONArray m_jArry;
    /**
     * Loading dialog of the latest request. Every showDialog call, and each inline copy of it,
     * replaces this field, so onResponse and onFailure dismiss only the most recently shown
     * dialog.
     */
    Dialog dialogwaiting;
    /**
     * countryName, countryCodeLocal and countryIsoNames are parallel: index i of each comes from
     * the same JSON entry. A dialog position or an ISO index can therefore be used directly on
     * countryCodeLocal.
     */
    ArrayList<String> countryName = new ArrayList<>();
    final ArrayList<String> countryCodeLocal=new ArrayList<>();
    final ArrayList<String> countryIsoNames=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_mobile);
        later_text = (TextView) findViewById(R.id.later_text);

        // The launching intent is expected to carry a "from" extra. Only "signin" gets a toolbar
        // with an up arrow, whose tap onOptionsItemSelected handles.
        if (getIntent().getStringExtra("from").equals("signin")) {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mobile_no_edit=(EditText) findViewById(R.id.mobile_no_edit);
        tvCountryCode=(TextView) findViewById(R.id.tv_country_code);
        drop_down_arrow=(ImageView)findViewById(R.id.drop_down);
        invalid_mobile=(TextView)findViewById(R.id.invalid_mobile);
        // Each entry's Country, Code and Country_iso are added in the same loop pass, so the lists
        // stay aligned. A missing key gives an empty string through optString rather than dropping
        // the entry. A JSONException can only come from parsing, before the loop, so it leaves all
        // three lists empty.
        try {
            m_jArry = new JSONArray(loadJSONFromAsset());
            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.optJSONObject(i);
                countryName.add(jo_inside.optString("Country"));
                countryCodeLocal.add(jo_inside.optString("Code"));
                countryIsoNames.add(jo_inside.optString("Country_iso"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The stored country is matched against the ISO list after upper-casing, e.g. "in" becomes
        // "IN". With no stored value or no match, index is -1 and the code view keeps its layout
        // text.
        String country = getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE).getString("country","");
        int index = countryIsoNames.indexOf(country.toUpperCase());
        if(index!=-1) {
            tvCountryCode.setText("+" + countryCodeLocal.get(index));
        }

        drop_down_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountryDialog();
            }
        });

        tvCountryCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountryDialog();
            }
        });

        // Marks the first-run state as over each time this screen is created. commit writes
        // synchronously.
        sharedPreferences = getSharedPreferences(Constants.SP_NAME,MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("first_time",false);
        editor.commit();

        // Skipping sign-in records do_login_later in both cases. Coming from signin simply returns
        // to the caller; otherwise MainActivity is opened and this screen is closed, so back does
        // not return here.
        later_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getIntent().getStringExtra("from").equals("signin")) {
                    sharedPreferences.edit().putBoolean("do_login_later",true).apply();
                    finish();
                } else {
                    sharedPreferences.edit().putBoolean("do_login_later",true).apply();
                    Intent intent = new Intent(EnterMobileActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the +91 prefix is validated: the number must be exactly 10 characters and
                // start with 6, 7, 8 or 9. Any other prefix is sent unchecked, even with an empty
                // number.
                if(tvCountryCode.getText().toString().equals("+91")) {
                    if (!(mobile_no_edit.getText().toString().length() == 10)) {
                        invalid_mobile.setVisibility(View.VISIBLE);
                    } else if(!mobile_no_edit.getText().toString().startsWith("9")&&
                            !mobile_no_edit.getText().toString().startsWith("8")&&
                            !mobile_no_edit.getText().toString().startsWith("7")&&
                            !mobile_no_edit.getText().toString().startsWith("6")) {
                        invalid_mobile.setVisibility(View.VISIBLE);
                    } else {
                        RetroCallback<UserExistResponse> rcb = new RetroCallback<>(EnterMobileActivity.this);
                        // Id DOES_USER_EXIST routes the reply to the mobile-exists branch of
                        // onResponse.
                        rcb.setRequestId(HttpConstants.ApiRequestCodes.DOES_USER_EXIST);
                        showDialog();
                        // The request number is the prefix without its plus sign followed by the
                        // typed digits, e.g. "+91" and "9876543210" give "919876543210".
                        // onResponse rebuilds the same string from the views, so edits made while
                        // the request runs change what is passed on.
                        Call<UserExistResponse> call = ((AppApplication) getApplication()).getServerApi().mobileExists(tvCountryCode.getText().toString().substring(1)+mobile_no_edit.getText().toString());
                        call.enqueue(rcb);
                    }
                } else {
                    // Same exists request without validation. The loading dialog goes up before
                    // the call is enqueued.
                    showDialog();
                    RetroCallback<UserExistResponse> rcb = new RetroCallback<>(EnterMobileActivity.this);
                    rcb.setRequestId(HttpConstants.ApiRequestCodes.DOES_USER_EXIST);
                    Call<UserExistResponse> call = ((AppApplication) getApplication()).getServerApi().mobileExists(tvCountryCode.getText().toString().substring(1)+mobile_no_edit.getText().toString());
                    call.enqueue(rcb);
                }
            }
        });

        mobile_no_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the error label, so it shows again only after the next failed
                // check.
                invalid_mobile.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Repeats the button's checks when the keyboard's next action fires. Every branch of that
        // action returns true, including invalid input, so the action is consumed. Other actions
        // return false and keep the default behaviour.
        mobile_no_edit.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if(tvCountryCode.getText().toString().equals("+91")) {
                        if (!(mobile_no_edit.getText().toString().length() == 10)) {
                            invalid_mobile.setVisibility(View.VISIBLE);
                            handled = true;
                        } else if(!mobile_no_edit.getText().toString().startsWith("9")&&
                                !mobile_no_edit.getText().toString().startsWith("8")&&
                                !mobile_no_edit.getText().toString().startsWith("7")&&
                                !mobile_no_edit.getText().toString().startsWith("6")) {
                            invalid_mobile.setVisibility(View.VISIBLE);
                            handled = true;
                        } else {
                            RetroCallback<UserExistResponse> rcb = new RetroCallback<>(EnterMobileActivity.this);
                            rcb.setRequestId(HttpConstants.ApiRequestCodes.DOES_USER_EXIST);
                            // Builds the same loading dialog as showDialog, inline.
                            dialogwaiting = new Dialog(EnterMobileActivity.this);
                            dialogwaiting.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                            View inflatedView = getLayoutInflater().inflate(R.layout.loadingdialog, null);
                            ((TextView) inflatedView.findViewById(R.id.loading_text)).setText("");
                            dialogwaiting.setContentView(inflatedView);
                            dialogwaiting.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialogwaiting.show();
                            Call<UserExistResponse> call = ((AppApplication) getApplication()).getServerApi().mobileExists(tvCountryCode.getText().toString().substring(1)+mobile_no_edit.getText().toString());
                            call.enqueue(rcb);
                            handled = true;
                        }
                    } else {
                        showDialog();
                        RetroCallback<UserExistResponse> rcb = new RetroCallback<>(EnterMobileActivity.this);
                        rcb.setRequestId(HttpConstants.ApiRequestCodes.DOES_USER_EXIST);
                        Call<UserExistResponse> call = ((AppApplication) getApplication()).getServerApi().mobileExists(tvCountryCode.getText().toString().substring(1)+mobile_no_edit.getText().toString());
                        call.enqueue(rcb);
                        handled = true;
                    }
                }
                return handled;

            }
        });

        // READ_SMS is requested on each creation while it is not granted; the answer arrives in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_SMS)
                != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_SMS},
                    Constants.PERMISSION_ID.MY_PERMISSIONS_READ_SMS);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus and the soft keyboard are requested 100 ms after resuming rather than at once,
        // through the field's own message queue.
        mobile_no_edit.postDelayed(new Runnable() {
            @Override
            public void run() {
                mobile_no_edit.requestFocus();
                imm.showSoftInput(mobile_no_edit, 0);
            }
        }, 100);
    }

    /**
     * Requests an OTP for the current prefix and number, tagged GENERATE_OTP so that onResponse
     * opens the OTP screen. It is called from onResponse when the number exists but has no
     * password. When checkForInternet returns false, only a toast is shown and no dialog appears.
     */
    void startVerifying() {
        if(Utils.checkForInternet()) {
            RetroCallback<GenerateOTPResponse> rcb = new RetroCallback<>(this);
            rcb.setRequestId(HttpConstants.ApiRequestCodes.GENERATE_OTP);
            Map<String, Object> details = new HashMap<>();
            details.put("mobile", tvCountryCode.getText().toString().substring(1)+mobile_no_edit.getText().toString());
            Call<GenerateOTPResponse> call = ((AppApplication) getApplication()).getServerApi().generateOTP(details);
            call.enqueue(rcb);
            // The dialog is created after enqueuing. It replaces the exists request's dialog,
            // which onResponse has already dismissed before calling here.
            dialogwaiting = new Dialog(this);
            dialogwaiting.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            View inflatedView = getLayoutInflater().inflate(R.layout.loadingdialog, null);
            ((TextView) inflatedView.findViewById(R.id.loading_text)).setText("");
            dialogwaiting.setContentView(inflatedView);
            dialogwaiting.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogwaiting.show();
        } else{
            Toast.makeText(getApplicationContext(),R.string.internet_not_working,Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResponse(Response<T> response, int requestId) {
        // The dialog is dismissed first, and the exists reply is acted on only when status is 1;
        // any other status leaves the user here. mobileExist 0 opens EnterNameActivity. An
        // existing number without a password starts OTP generation, and one with a password opens
        // EnterPasswordActivity. password_exists records which case applied.
        if (requestId == HttpConstants.ApiRequestCodes.DOES_USER_EXIST) {
            Response<UserExistResponse> responseModel = (Response<UserExistResponse>) response;
            if (dialogwaiting != null) {
                dialogwaiting.dismiss();
            }
            int status = responseModel.body().getStatus();
            if (status == 1) {
                if(responseModel.body().getMobileExist()==0) {
                    Intent intent = new Intent(this, EnterNameActivity.class);
                    intent.putExtra("Mobile", tvCountryCode.getText().toString().substring(1)+mobile_no_edit.getText().toString());
                    sharedPreferences.edit().putBoolean("password_exists",false).apply();
                    startActivity(intent);
                } else {
                    if(responseModel.body().getPasswordExist()==0) {
                        // startVerifying shows a new loading dialog, which the GENERATE_OTP branch
                        // below dismisses.
                        startVerifying();
                        sharedPreferences.edit().putBoolean("password_exists",false).apply();
                    } else {
                        sharedPreferences.edit().putBoolean("password_exists",true).apply();
                        Intent intent = new Intent(this, EnterPasswordActivity.class);
                        intent.putExtra("Mobile", tvCountryCode.getText().toString().substring(1)+mobile_no_edit.getText().toString());
                        startActivity(intent);
                    }
                }
            }
        } else if (requestId == HttpConstants.ApiRequestCodes.GENERATE_OTP) {
            // On status 1 the OTP screen opens with action SignInAccount and pwdExist 0, matching
            // the no-password case that led here. Otherwise the server message is shown as a
            // toast. The dialog is dismissed in both cases.
            Response<GenerateOTPResponse> responseModel = (Response<GenerateOTPResponse>) response;
            int status = responseModel.body().getStatus();
            if (status == 1) {
                dialogwaiting.dismiss();
                Intent intent = new Intent(this, EnterOtpActivityNew.class);
                intent.setAction("SignInAccount");
                intent.putExtra("Mobile", tvCountryCode.getText().toString().substring(1)+mobile_no_edit.getText().toString());
                intent.putExtra("pwdExist",0);
                startActivity(intent);
            } else {
                dialogwaiting.dismiss();
                Toast.makeText(this, responseModel.body().getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure(Throwable t) {
        // Closes whichever loading dialog is current. No message is shown and the user stays on
        // this screen.
        if(dialogwaiting!=null){
            dialogwaiting.dismiss();
        }
    }

    private void showCountryDialog() {
        // Lists countryName in a dialog and looks up the tapped position in countryCodeLocal,
        // which works because both lists were filled in the same order. A selection sets the
        // prefix with a leading plus and closes the dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Country");
        ListView modeList = new ListView(this);
        ArrayAdapter<String> modeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, countryName);
        modeList.setAdapter(modeAdapter);
        builder.setView(modeList);
        final Dialog dialog = builder.create();
        dialog.show();
        modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                tvCountryCode.setText("+"+countryCodeLocal.get(position));
                dialog.dismiss();
            }
        });
    }

    public String loadJSONFromAsset() {
        // Reads the whole asset in a single read, sized by available(), and decodes it as UTF-8.
        // Returns null when the asset cannot be opened or read.
        String json = null;
        try {
            InputStream is = getAssets().open("CountryCode.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Matches the READ_SMS request in onCreate. The result is not acted on whether
            // granted or denied.
            case Constants.PERMISSION_ID.MY_PERMISSIONS_READ_SMS: {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                }
                return;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the back key. Other items fall through to the default
        // handling, whose result is returned.
        boolean isProcessed = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                break;
            default:
                isProcessed = super.onOptionsItemSelected(item);
                break;
        }
        return isProcessed;
    }
    public void showDialog(){
        // Shows a loading dialog with no title, a transparent background and empty text. It is
        // stored in dialogwaiting for onResponse or onFailure to dismiss.
        dialogwaiting = new Dialog(this);
        dialogwaiting.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View inflatedView = getLayoutInflater().inflate(R.layout.loadingdialog, null);
        ((TextView) inflatedView.findViewById(R.id.loading_text)).setText("");
        dialogwaiting.setContentView(inflatedView);
        dialogwaiting.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogwaiting.show();
    }
}
