/*
 * Asks a user whose call did not connect whether they want a callback, with "No" preselected.
 * onRadioButtonClicked shows the consent text while "Yes" is checked and hides it for "No".
 * Submitting with "Yes" enqueues a GET_CALLBACK request carrying the doctor id, communication id
 * and selected wallet; submitting with "No" just finishes. onResponse shows the server's message
 * and closes only on status 1, and onFailure shows a connectivity toast.
 */
package com.obrirex.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.obrirex.R;
import com.obrirex.http.HttpConstants;
import com.obrirex.http.RetroCallback;
import com.obrirex.http.model.CallbackRequestResponse;
import com.obrirex.utils.AppApplication;
import com.obrirex.utils.Constants;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class CallbackEquiryActivity extends AppCompatActivity implements RetroCallback.RetroResponseListener<CallbackRequestResponse>{
    private RadioButton yes,no;
    private Button submit;
    /**
     * Cached in onCreate and read later to get the auth token for the callback request.
     */
    SharedPreferences sharedPreferences;
    private TextView consent_layout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_callback_equiry);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("Couldn't connect ?");
        actionBar.setDisplayHomeAsUpEnabled(true);
        sharedPreferences = getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE);
        yes = (RadioButton)findViewById(R.id.yes);
        no = (RadioButton)findViewById(R.id.no);
        submit = (Button)findViewById(R.id.submit);
        consent_layout =(TextView)findViewById(R.id.terms_policies);
        // Because "No" is preselected, tapping Submit without changing anything closes the screen
        // without sending a request.
        no.toggle();
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(yes.isChecked()){
                    Map<String, Object> details = new HashMap<>();
                    // doctor_id and comm_id default to 0 if missing. The wallet falls back to
                    // PAYTM when no selected_wallet is stored.
                    details.put("receiver_id", getIntent().getIntExtra("doctor_id", 0));
                    details.put("communication_id", getIntent().getIntExtra("comm_id", 0));
                    details.put("wallet_id", AppApplication.getStaticContext().getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getInt("selected_wallet", Constants.WALLET_ID.PAYTM));
                    RetroCallback<CallbackRequestResponse> rcb = new RetroCallback<>(CallbackEquiryActivity.this);
                    rcb.setRequestId(HttpConstants.ApiRequestCodes.GET_CALLBACK);
                    // The auth token falls back to "" when none is stored.
                    Call<CallbackRequestResponse> call = ((AppApplication) getApplication()).getServerApi().getCallBack(sharedPreferences.getString("auth_token", ""), details);
                    call.enqueue(rcb);
                }
                else {
                    finish();
                }
            }
        });
    }

    /**
     * Only a button becoming checked changes anything. Tapping "Yes" shows the consent text and
     * tapping "No" hides it; any other view id does nothing.
     */
    public void onRadioButtonClicked(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        switch(view.getId()) {
            case R.id.yes:
                if (checked)
                    consent_layout.setVisibility(View.VISIBLE);
                break;
            case R.id.no:
                if (checked)
                    consent_layout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onResponse(Response<CallbackRequestResponse> response, int requestId) {
        // The server's message is shown whatever the status. Only status 1 closes the screen, so
        // on any other status the user stays here and can submit again.
        Toast.makeText(this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
        if(response.body().getStatus() == 1)
            finish();
    }

    @Override
    public void onFailure(Throwable t) {
        Toast.makeText(this, R.string.internet_not_working, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up acts like Back and closes the screen without sending a request.
                super.onBackPressed();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }
}
