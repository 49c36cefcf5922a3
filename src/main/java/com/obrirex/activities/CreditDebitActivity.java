/*
 * Reads an Amount from the intent, collects four card fields, and asks the Citrus client to load
 * that amount with the card. The request runs asynchronously. Success shows the response message
 * and finishes with RESULT_OK. A Citrus error or an exception while building the payment shows a
 * toast and leaves the form open so the user can try again.
 */
package com.obrirex.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.citrus.sdk.Callback;
import com.citrus.sdk.CitrusClient;
import com.citrus.sdk.TransactionResponse;
import com.citrus.sdk.classes.Amount;
import com.citrus.sdk.classes.CitrusException;
import com.citrus.sdk.payment.CardOption;
import com.citrus.sdk.payment.PaymentType;
import com.citrus.sdk.response.CitrusError;
import com.obrirex.R;
import com.obrirex.utils.Utils;

/**
 * Loads the Amount in the "AMOUNT" bundle into the Citrus wallet from a credit or debit card, as
 * NetbankingActivity does from a bank; RESULT_OK on success.
 */
public class CreditDebitActivity extends AppCompatActivity {

    /**
     * The return URL passed with every load-money request.
     */
    private static final String RETURN_URL_LOAD_MONEY = "http://api.shop.example/wallet/redirectUrlLoadCash";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_debit);
        getSupportActionBar().setTitle("Credit/Debit Card");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Callers must put a Bundle under "AMOUNT" that holds the Amount parcelable under the same
        // key; without it this line throws and the screen fails to open.
        final Amount amount = getIntent().getBundleExtra("AMOUNT").getParcelable("AMOUNT");
        final EditText cardHolder = (EditText) findViewById(R.id.card_holder_edit);
        final EditText cardNumber = (EditText) findViewById(R.id.card_number_edit);
        final EditText cardExpiry = (EditText) findViewById(R.id.card_expiry_edit);
        final EditText cardCvv = (EditText) findViewById(R.id.card_cvv_edit);

        ((Button) findViewById(R.id.pay_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four fields must pass Utils.isValid before any payment object is built.
                if (!Utils.isValid(cardHolder) || !Utils.isValid(cardNumber) || !Utils.isValid(cardExpiry) || !Utils.isValid(cardCvv)) {
                    Toast.makeText(CreditDebitActivity.this, "Enter the card details", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // Card fields go to CardOption exactly as typed, without trimming or
                    // reformatting.
                    PaymentType.LoadMoney loadMoney = new PaymentType.LoadMoney(amount, RETURN_URL_LOAD_MONEY,
                            new CardOption(cardHolder.getText().toString(), cardNumber.getText().toString(),
                                    cardExpiry.getText().toString(), cardCvv.getText().toString()));
                    // Only the success callback sets a result and finishes; the error callback
                    // leaves the form filled in.
                    CitrusClient.getInstance(CreditDebitActivity.this).loadMoney(loadMoney, new Callback<TransactionResponse>() {
                        @Override
                        public void success(TransactionResponse transactionResponse) {
                            Toast.makeText(CreditDebitActivity.this, transactionResponse.getMessage(), Toast.LENGTH_LONG).show();
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void error(CitrusError error) {
                            Toast.makeText(CreditDebitActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                } catch (CitrusException e) {
                    // Raised while building the payment, before any request is sent.
                    Toast.makeText(CreditDebitActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
