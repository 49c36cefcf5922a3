/*
 * Shows a doctor's Citrus wallet balance and sends a request to the app server to withdraw money
 * to a bank account. onCreate asks CitrusClient for the balance in the background and writes it
 * into the balance label when it arrives. The withdraw button checks the three input fields and
 * the network before requestWithdrawal builds and queues the server call. The server's reply comes
 * back through RetroCallback to onResponse or onFailure, and each one only shows a toast.
 */
package com.obrirex.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.citrus.sdk.Callback;
import com.citrus.sdk.CitrusClient;
import com.citrus.sdk.classes.Amount;
import com.citrus.sdk.response.CitrusError;
import com.obrirex.R;
import com.obrirex.http.HttpConstants;
import com.obrirex.http.RetroCallback;
import com.obrirex.http.model.CashWithdrawlResponse;
import com.obrirex.utils.AppApplication;
import com.obrirex.utils.Constants;
import com.obrirex.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A doctor's Citrus wallet: the balance that calls earned, and a request to withdraw it to a
 * bank account (request CASH_WITHDRAWL_DETAILS).
 */
public class WalletActivityForDoctors extends AppCompatActivity implements RetroCallback.RetroResponseListener<CashWithdrawlResponse> {

    /**
     * The click handler checks these three fields and requestWithdrawal later reads them, so they
     * are kept as fields rather than locals.
     */
    private EditText amountEdit;
    private EditText accountEdit;
    private EditText ifscEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_for_doctors);
        getSupportActionBar().setTitle("Wallet");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        amountEdit = (EditText) findViewById(R.id.edit_amount);
        accountEdit = (EditText) findViewById(R.id.account_number_edit);
        ifscEdit = (EditText) findViewById(R.id.ifsc_edit);
        // Final so the anonymous balance callback can capture it; the label keeps its layout text
        // until the balance arrives.
        final TextView balanceValue = (TextView) findViewById(R.id.balance_value);

        CitrusClient.getInstance(AppApplication.getStaticContext()).getBalance(new Callback<Amount>() {
            @Override
            public void success(Amount amount) {
                // The amount is shown as a plain double after the rupee sign, so a balance of 250
                // appears as "₹250.0".
                balanceValue.setText("₹" + amount.getValueAsDouble());
            }

            @Override
            public void error(CitrusError error) {
                // A balance error only shows the Citrus message in a toast; the withdrawal form
                // stays usable.
                Toast.makeText(WalletActivityForDoctors.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        ((Button) findViewById(R.id.withdraw_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field check runs before the network check, so an empty form reports missing
                // details even when the device is offline.
                if (!Utils.isValid(amountEdit) || !Utils.isValid(accountEdit) || !Utils.isValid(ifscEdit)) {
                    Toast.makeText(WalletActivityForDoctors.this, "Enter the amount and bank details", Toast.LENGTH_SHORT).show();
                } else if (!Utils.checkForInternet()) {
                    Toast.makeText(WalletActivityForDoctors.this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                } else {
                    requestWithdrawal();
                }
            }
        });
    }

    private void requestWithdrawal() {
        // The values go as the raw field text, with no numeric parsing, under the keys amount,
        // account_number and ifsc.
        Map<String, Object> details = new HashMap<>();
        details.put("amount", amountEdit.getText().toString());
        details.put("account_number", accountEdit.getText().toString());
        details.put("ifsc", ifscEdit.getText().toString());
        // The activity is the listener, so the result arrives in onResponse or onFailure below,
        // tagged with this request id.
        RetroCallback<CashWithdrawlResponse> rcb = new RetroCallback<>(this);
        rcb.setRequestId(HttpConstants.ApiRequestCodes.CASH_WITHDRAWL_DETAILS);
        Call<CashWithdrawlResponse> call = ((AppApplication) getApplication()).getServerApi().cashWithdrawlDetails(
                getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getString("auth_token", ""), details);
        call.enqueue(rcb);
    }

    @Override
    public void onResponse(Response<CashWithdrawlResponse> response, int requestId) {
        // Shows whatever message the server returns; nothing else changes, so the balance label is
        // not refreshed after a withdrawal.
        Toast.makeText(this, response.body().getMsg(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailure(Throwable t) {
        // Every transport failure shows the same generic message.
        Toast.makeText(this, R.string.internet_not_working, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
