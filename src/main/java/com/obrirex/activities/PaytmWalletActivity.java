/*
 * Shows the linked wallet's balance and mobile number, helps build an amount to add, and lets the
 * user unlink the wallet. The balance is fetched on every onResume. onResponse fills it in, or on
 * status 2 clears the login flag and sends the user back to PaytmLoginActivity. The amount field
 * starts with a rupee sign that a TextWatcher keeps in place, and the add button passes everything
 * after the first character to PaytmWebviewActivity as the "amount" extra. Unlinking goes through
 * a confirm dialog whose onButtonClick clears the flag, queues a logout request and opens
 * WalletListActivity.
 */
package com.obrirex.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obrirex.R;
import com.obrirex.http.HttpConstants;
import com.obrirex.http.RetroCallback;
import com.obrirex.http.model.PaytmBalanceResponse;
import com.obrirex.http.model.WalletLogoutResponse;
import com.obrirex.ui.CustomConfirmActionDialog;
import com.obrirex.utils.AppApplication;
import com.obrirex.utils.Constants;
import com.obrirex.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Shows the wallet balance, prepares an amount to add, and offers removal of the wallet link. A
 * request is marked GET_PAYTM_BALANCE for balance and REMOVE_PAYTM for logout.
 */
public class PaytmWalletActivity<T> extends AppCompatActivity implements RetroCallback.RetroResponseListener<T>, CustomConfirmActionDialog.DialogButtonListener {


    private Button amount1000;
    private Button amount500;
    private Button amount2000;
    TextView balance_value;
    TextView mobile_value;
    ProgressBar progressBar;
    SharedPreferences sharedPreferences;
    EditText edit_amount;
    Button add_money_button;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paytm_wallet);

        balance_value = (TextView)findViewById(R.id.balance_value);
        mobile_value = (TextView)findViewById(R.id.mobile_value);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        sharedPreferences = getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE);
        amount500 = (Button)findViewById(R.id.amount500);
        amount1000 = (Button)findViewById(R.id.amount1000);
        amount2000 = (Button)findViewById(R.id.amount2000);
        add_money_button = (Button)findViewById(R.id.add_money_button);
        edit_amount = (EditText)findViewById(R.id.edit_amount);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("Paytm wallet");
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Each preset replaces the whole text, sign included, and moves the cursor to the end so
        // that typing continues after the digits.
        amount500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_amount.setText("₹500");
                Selection.setSelection(edit_amount.getText(), edit_amount.getText().length());
            }
        });
        amount1000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_amount.setText("₹1000");
                Selection.setSelection(edit_amount.getText(), edit_amount.getText().length());
            }
        });
        amount2000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_amount.setText("₹2000");
                Selection.setSelection(edit_amount.getText(), edit_amount.getText().length());
            }
        });
        // Same display rule as the login screen: a leading "91" is dropped, e.g. "919876543210"
        // shows as "9876543210".
        String mob = sharedPreferences.getString("mobile_no", "");
        if(mob.startsWith("91"))
            mobile_value.setText(sharedPreferences.getString("mobile_no", "").substring(2));
        else
            mobile_value.setText(sharedPreferences.getString("mobile_no", ""));

        // The field starts as the sign alone, which add_money_button treats as no amount entered.
        edit_amount.setText("₹");
        Selection.setSelection(edit_amount.getText(), edit_amount.getText().length());
        edit_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Keep the rupee sign as a fixed prefix of the amount
                if(!s.toString().contains("₹")){
                    // If an edit removes the sign, the whole text resets to the sign and any typed
                    // digits are dropped; e.g. deleting the sign from "₹500" leaves "₹". The reset
                    // fires this watcher again, but that text contains the sign, so it stops
                    // there.
                    edit_amount.setText("₹");

                    Selection.setSelection(edit_amount.getText(), edit_amount.getText().length());
                }

            }
        });

        add_money_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the exact text "₹" counts as empty. Any other text is passed on without its
                // first character, e.g. "₹1000" sends "1000" as a string.
                if(edit_amount.getText().toString().equals("₹")){
                    Toast.makeText(PaytmWalletActivity.this, "Enter amount", Toast.LENGTH_SHORT).show();
                }
                else {
                    if(Utils.checkForInternet()) {
                        String amount = edit_amount.getText().toString().substring(1);
                        Intent intent = new Intent(PaytmWalletActivity.this, PaytmWebviewActivity.class);
                        intent.putExtra("amount", amount);
                        startActivity(intent);
                    }
                    else Toast.makeText(PaytmWalletActivity.this,R.string.no_internet_connection,Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the screen comes to the front, including on return from the payment page
        // started by the add button.
        getBalance();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true, so the home and remove items report themselves handled; only unknown
        // items go to the superclass.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                InputMethodManager imm = (InputMethodManager)getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit_amount.getWindowToken(), 0);
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                super.onBackPressed();
                break;
            case R.id.action_remove:
                // Nothing is removed here; removal happens only if the dialog calls onButtonClick
                // on this activity, which is passed in as its listener.
                CustomConfirmActionDialog customConfirmActionDialog = new CustomConfirmActionDialog(this, CustomConfirmActionDialog.WhichConfirm.paytmRemoveConfirm, this);
                customConfirmActionDialog.show();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.wallet_menu, menu);
        return true;
    }
    private void getBalance(){
        RetroCallback<PaytmBalanceResponse> rcb = new RetroCallback<PaytmBalanceResponse>(PaytmWalletActivity.this);
        rcb.setRequestId(HttpConstants.ApiRequestCodes.GET_PAYTM_BALANCE);
        // Reads the auth token from preferences at call time, and sends no body.
        Call<PaytmBalanceResponse> call = ((AppApplication)getApplication()).getServerApi().getPaytmBalance(getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE).getString("auth_token", ""));
        call.enqueue(rcb);
    }

    @Override
    public void onResponse(Response<T> response, int requestId) {
        // Status 1 shows the balance after the sign. Status 2 clears the login flag and sends the
        // user back to sign in. Any other status leaves the previous text in place. For every
        // balance reply, the value is then shown and the spinner hidden.
        if(requestId == HttpConstants.ApiRequestCodes.GET_PAYTM_BALANCE){
            Response<PaytmBalanceResponse> responseModel = (Response<PaytmBalanceResponse>)response;
            if(responseModel.body().getStatus()==1) {
                balance_value.setText("₹" + responseModel.body().getBalance());
            }
            else if(responseModel.body().getStatus()==2){
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, unlike the commit calls used on logout.
                sharedPreferences.edit().putBoolean("paytm_wallet_login",false).apply();
                Toast.makeText(this, "Please login again to wallet", Toast.LENGTH_LONG).show();
                finish();
                Intent intent = new Intent(PaytmWalletActivity.this, PaytmLoginActivity.class);
                startActivity(intent);
            }
            balance_value.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        // The balance view is left as it was; only the spinner is hidden and a toast is shown.
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, R.string.internet_not_working, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onButtonClick() {
        if(Utils.checkForInternet()) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("paytm_wallet_login", false);
            editor.commit();
            RetroCallback<WalletLogoutResponse> rcb = new RetroCallback<WalletLogoutResponse>(PaytmWalletActivity.this);
            rcb.setRequestId(HttpConstants.ApiRequestCodes.REMOVE_PAYTM);
            Map<String, Object> details = new HashMap<>();
            // The same wallet id that the login screen saves as selected_wallet.
            details.put("payment_gateway_id", Constants.WALLET_ID.PAYTM);
            Call<WalletLogoutResponse> call = ((AppApplication) getApplication()).getServerApi().walletLogout(getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE).getString("auth_token", ""), details);
            call.enqueue(rcb);
            finish();
            Intent intent = new Intent(this, WalletListActivity.class);
            startActivity(intent);
        }
        else {
            Toast.makeText(this, "Connect to internet first", Toast.LENGTH_SHORT).show();
        }
    }
}
