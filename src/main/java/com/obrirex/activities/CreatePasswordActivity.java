/*
 * Validates the two password fields, then posts the password with the mobile from the extras and
 * the stored auth token. A response with status 1 records password_exists in shared preferences.
 * Where the screen goes next is chosen in order: the "from_edit_profile" action, then a "Name"
 * extra, then MainActivity. The same "Name" test also decides whether name and salutation are
 * sent.
 */
package com.obrirex.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obrirex.R;
import com.obrirex.http.HttpConstants;
import com.obrirex.http.RetroCallback;
import com.obrirex.http.model.CreatePasswordResponse;
import com.obrirex.utils.AppApplication;
import com.obrirex.utils.Constants;
import com.obrirex.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Sets the account's password. From the profile (action "from_edit_profile") it returns
 * RESULT_OK; a new account named in the extras signs in with it next; after an OTP sign-in it
 * goes on to MainActivity.
 */
public class CreatePasswordActivity extends AppCompatActivity implements RetroCallback.RetroResponseListener<CreatePasswordResponse> {

    /**
     * Supplies auth_token for the request, receives password_exists, and gives mobile_no for the
     * MainActivity extra.
     */
    private SharedPreferences sharedPreferences;
    private EditText password_edit;
    private EditText confirm_password_edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        sharedPreferences = getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE);
        password_edit = (EditText) findViewById(R.id.password_edit);
        confirm_password_edit = (EditText) findViewById(R.id.confirm_password_edit);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String password = password_edit.getText().toString();
                // Checks run in order (password rule, match, connectivity), and only the first
                // failure is shown.
                if (!Utils.isValidPassword(password)) {
                    Toast.makeText(CreatePasswordActivity.this, R.string.passwd_condn, Toast.LENGTH_LONG).show();
                } else if (!password.equals(confirm_password_edit.getText().toString())) {
                    Toast.makeText(CreatePasswordActivity.this, R.string.passwd_match, Toast.LENGTH_LONG).show();
                } else if (!Utils.checkForInternet()) {
                    Toast.makeText(CreatePasswordActivity.this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                } else {
                    setPassword(password);
                }
            }
        });
    }

    private void setPassword(String password) {
        Map<String, Object> details = new HashMap<>();
        details.put("mobile", getIntent().getStringExtra("Mobile"));
        details.put("password", password);
        // Name and salutation are added only when the "Name" extra is present; onResponse uses the
        // same test to choose EnterPasswordActivity.
        if (getIntent().getStringExtra("Name") != null) {
            details.put("name", getIntent().getStringExtra("Name"));
            details.put("salutation", getIntent().getStringExtra("Salutation"));
        }
        RetroCallback<CreatePasswordResponse> rcb = new RetroCallback<>(this);
        rcb.setRequestId(HttpConstants.ApiRequestCodes.CREATE_PASSWORD);
        Call<CreatePasswordResponse> call = ((AppApplication) getApplication()).getServerApi()
                .setPassword(details, sharedPreferences.getString("auth_token", ""));
        call.enqueue(rcb);
    }

    @Override
    public void onResponse(Response<CreatePasswordResponse> response, int requestId) {
        // The server's message is shown for every response. Anything but status 1 keeps the user
        // on this screen.
        Toast.makeText(this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
        if (response.body().getStatus() != 1) {
            return;
        }
        // commit writes synchronously, so the flag is stored before the next screen starts.
        sharedPreferences.edit().putBoolean("password_exists", true).commit();
        Intent intent;
        // The action is tested first, so a call from profile editing returns RESULT_OK even when a
        // "Name" extra is also present.
        if ("from_edit_profile".equals(getIntent().getAction())) {
            setResult(RESULT_OK, new Intent());
            finish();
            return;
        } else if (getIntent().getStringExtra("Name") != null) {
            intent = new Intent(this, EnterPasswordActivity.class);
            intent.putExtra("Mobile", getIntent().getStringExtra("Mobile"));
        } else {
            intent = new Intent(this, MainActivity.class);
            // The extra's key depends on the stored number. For example, "910000000000" gives
            // after_login, "440000000000" gives after_login_intn, and a missing mobile_no, read as
            // "", also gives after_login_intn.
            intent.putExtra(sharedPreferences.getString("mobile_no", "").startsWith("91") ? "after_login" : "after_login_intn", true);
            // CLEAR_TASK with NEW_TASK empties the task, so back from MainActivity cannot return
            // to this screen or the ones before it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onFailure(Throwable t) {
        Toast.makeText(this, R.string.internet_not_working, Toast.LENGTH_SHORT).show();
    }
}
