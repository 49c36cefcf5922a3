/*
 * Wallet screen. It shows the Citrus wallet balance and a campaign cash balance, takes a top-up
 * amount for card or netbanking payment activities, applies promo codes through the app's Retrofit
 * API, and signs the wallet out from the menu. When online, onCreate fetches the balance through
 * CitrusClient and starts DownloadWebpageTask, which posts a form to the coupon service off the
 * main thread and pulls the amount out of the reply. A top-up that returns RESULT_OK refreshes the
 * balance, and an accepted promo refreshes the campaign cash. Every enqueued Retrofit call is kept
 * so onDestroy can cancel it.
 */
package com.obrirex.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.citrus.sdk.Callback;
import com.citrus.sdk.CitrusClient;
import com.citrus.sdk.Environment;
import com.citrus.sdk.classes.Amount;
import com.citrus.sdk.response.CitrusError;
import com.citrus.sdk.response.CitrusResponse;
import com.obrirex.R;
import com.obrirex.http.HttpConstants;
import com.obrirex.http.RetroCallback;
import com.obrirex.http.model.PromoResponse;
import com.obrirex.ui.CustomConfirmActionDialog;
import com.obrirex.utils.AppApplication;
import com.obrirex.utils.Constants;
import com.obrirex.utils.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import retrofit2.Call;
import retrofit2.Response;

/**
 * T comes from RetroResponseListener. onResponse tells responses apart by request id and casts to
 * the concrete type. DialogButtonListener receives the confirm button of the wallet-removal
 * dialog.
 */
public class WalletActivity<T> extends AppCompatActivity implements RetroCallback.RetroResponseListener<T>, CustomConfirmActionDialog.DialogButtonListener {
    private CitrusClient mCitrusClient = null;
    private EditText promo_code_edit, edit_amount;
    /**
     * Request code shared by the card and netbanking activities. onActivityResult refreshes the
     * balance only for this code with RESULT_OK.
     */
    private static final int REQUEST_BALANCE = 1;
    private TextView textApply, obrirex_cash_value, balance_value;
    private Button credit_debit_button, netbanking_button, amount500, amount1000, amount2000;
    /**
     * Holds each call started by checkPromo so onDestroy can cancel it. It is set to null after
     * that, so nothing may be added once the activity is destroyed.
     */
    private List<Call> retroCallList = new ArrayList<Call>();
    /**
     * Created anew on each promo request. onResponse (for PROMO_CODE) and onFailure dismiss it.
     */
    Dialog progressDialog;
    /**
     * bar spins until the balance callback returns; bar2 spins until the campaign cash task
     * finishes.
     */
    private ProgressBar bar, bar2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        promo_code_edit = (EditText) findViewById(R.id.promo_code_edit);
        edit_amount = (EditText) findViewById(R.id.edit_amount);
        textApply = (TextView) findViewById(R.id.text_apply);
        amount500 = (Button) findViewById(R.id.amount500);
        amount1000 = (Button) findViewById(R.id.amount1000);
        amount2000 = (Button) findViewById(R.id.amount2000);

        credit_debit_button = (Button) findViewById(R.id.credit_debit_button);
        netbanking_button = (Button) findViewById(R.id.net_banking_button);
        obrirex_cash_value = (TextView) findViewById(R.id.obrirex_cash_value);
        bar = (ProgressBar) findViewById(R.id.progressBar);
        bar2 = (ProgressBar) findViewById(R.id.progressBar2);

        // The preset buttons only fill in the amount field; payment starts from the card or
        // netbanking buttons.
        amount500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edit_amount.setText("500");
            }
        });

        amount1000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edit_amount.setText("1000");
            }
        });

        amount2000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edit_amount.setText("2000");
            }
        });

        credit_debit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty field is rejected here. Any other text goes to Amount exactly as
                // typed.
                if (edit_amount.getText().toString().equals(""))
                    Toast.makeText(WalletActivity.this, "Enter amount", Toast.LENGTH_SHORT).show();
                else {
                    if (Utils.checkForInternet()) {
                        // The Amount is put in a Bundle under "AMOUNT", and that Bundle is itself
                        // the "AMOUNT" extra, so the receiving activity has to unwrap two levels.
                        Amount amount = new Amount(edit_amount.getText().toString());
                        Bundle web_bundle = new Bundle();
                        web_bundle.putParcelable("AMOUNT", amount);
                        Intent intent = new Intent(WalletActivity.this, CreditDebitActivity.class);
                        intent.putExtra("AMOUNT", web_bundle);
                        // Started for a result so that a completed top-up comes back to
                        // onActivityResult and triggers getBalance.
                        startActivityForResult(intent, REQUEST_BALANCE);
                    } else {
                        Toast.makeText(WalletActivity.this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        textApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String promo = promo_code_edit.getText().toString();
                checkPromo(promo);
            }
        });
        // Same flow as the card button, but the target is NetbankingActivity.
        netbanking_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edit_amount.getText().toString().equals(""))
                    Toast.makeText(WalletActivity.this, "Enter amount", Toast.LENGTH_SHORT).show();
                else {
                    if (Utils.checkForInternet()) {
                        Amount amount = new Amount(edit_amount.getText().toString());
                        Bundle web_bundle = new Bundle();
                        web_bundle.putParcelable("AMOUNT", amount);
                        Intent intent = new Intent(WalletActivity.this, NetbankingActivity.class);
                        intent.putExtra("AMOUNT", web_bundle);
                        startActivityForResult(intent, REQUEST_BALANCE);
                    } else {
                        Toast.makeText(WalletActivity.this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        balance_value = (TextView) findViewById(R.id.balance_value);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("Wallet");
        actionBar.setDisplayHomeAsUpEnabled(true);
        mCitrusClient = CitrusClient.getInstance(AppApplication.getStaticContext());
        // When offline, neither balance is requested, so both values stay hidden and their
        // progress bars keep showing.
        if (Utils.checkForInternet()) {
            getBalance();
            new DownloadWebpageTask().execute();
        } else
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
    }

    /**
     * Initialises the shared CitrusClient before every balance request. It runs both from onCreate
     * and after a successful top-up.
     */
    private void getBalance() {
        mCitrusClient.init("YOUR_SIGNUP_ID", "YOUR_SIGNUP_SECRET", "YOUR_SIGNIN_ID", "YOUR_SIGNIN_SECRET", "YOUR_VANITY", Environment.PRODUCTION);
        mCitrusClient.enableAutoOtpReading(true);
        mCitrusClient.getBalance(new Callback<Amount>() {
            @Override
            public void success(Amount amount) {
                // Drops the fractional part as text. For example, 1250.5 becomes "₹1250.5", which
                // is cut at the last '.' to give "₹1250".
                String money = "₹" + amount.getValueAsDouble();
                balance_value.setText(money.substring(0, money.lastIndexOf(".")));
                balance_value.setVisibility(View.VISIBLE);
                bar.setVisibility(View.GONE);
            }

            @Override
            public void error(CitrusError citrusError) {
                // On error, the spinner is hidden but balance_value stays hidden, so only the
                // toast reports the failure.
                Toast.makeText(WalletActivity.this, citrusError.getMessage(), Toast.LENGTH_LONG).show();
                bar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.wallet_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Hides the soft keyboard before leaving, so it does not stay open over the
                // previous screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(promo_code_edit.getWindowToken(), 0);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                super.onBackPressed();
                break;
            case R.id.action_remove:
                // The dialog calls back onButtonClick on this activity when the user confirms,
                // which starts the wallet sign-out.
                CustomConfirmActionDialog customConfirmActionDialog = new CustomConfirmActionDialog(this, CustomConfirmActionDialog.WhichConfirm.citrusRemoveConfirm, this);
                customConfirmActionDialog.show();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    /**
     * Sends the code to the server with the saved auth token; an empty string is sent if no token
     * is saved. The request id PROMO_CODE lets onResponse recognise the reply. The call runs
     * asynchronously while a modal loading dialog covers the screen until onResponse or onFailure
     * dismisses it.
     */
    public void checkPromo(String promo) {
        if (promo.equals(""))
            Toast.makeText(WalletActivity.this, "No promo code entered", Toast.LENGTH_SHORT).show();
        else {
            Map<String, String> details = new HashMap<>();
            details.put("promo_code", promo);
            RetroCallback<PromoResponse> rcb = new RetroCallback<>(this);
            rcb.setRequestId(HttpConstants.ApiRequestCodes.PROMO_CODE);
            Call<PromoResponse> call = ((AppApplication) getApplication()).getServerApi().getPromo((getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE)).getString("auth_token", ""), details);
            call.enqueue(rcb);
            retroCallList.add(call);
            progressDialog = new Dialog(this);
            // requestFeature has to run before setContentView, which the next lines call.
            progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            View inflatedView = getLayoutInflater().inflate(R.layout.loadingdialog, null);
            TextView loadingtext = (TextView) inflatedView.findViewById(R.id.loading_text);
            loadingtext.setText("Applying promo code");
            progressDialog.setContentView(inflatedView);
            // A transparent window background leaves only the inflated loading layout visible.
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling pending calls keeps their callbacks from touching views and dialogs after the
        // activity is gone.
        for (Call call : retroCallList) {
            call.cancel();
        }
        retroCallList = null;
        super.onDestroy();
    }

    @Override
    public void onResponse(Response<T> response, int requestId) {
        if (requestId == HttpConstants.ApiRequestCodes.PROMO_CODE) {
            progressDialog.dismiss();
            Response<PromoResponse> responseModel = (Response<PromoResponse>) response;
            // A non-null inner response counts as an accepted code. Its first message is shown,
            // and the campaign cash is fetched again so the displayed value is current.
            if (responseModel.body().getResponse() != null) {
                Toast.makeText(WalletActivity.this, responseModel.body().getResponse().getList().get(0).getMsg(), Toast.LENGTH_LONG).show();
                new DownloadWebpageTask().execute();
            } else {
                Toast.makeText(WalletActivity.this, "Invalid promo code", Toast.LENGTH_LONG).show();
            }
            // The field is cleared whether the code was accepted or not.
            promo_code_edit.setText("");
        }
    }

    @Override
    public void onFailure(Throwable t) {
        progressDialog.dismiss();
        Toast.makeText(this, R.string.internet_not_working, Toast.LENGTH_SHORT).show();
    }


    /**
     * Runs on DownloadWebpageTask's background thread. It posts a form-encoded body with merchant,
     * campaign and the saved user email, and returns the response lines joined without separators.
     * It returns "" when the output stream cannot be opened or the status is not 200. Other
     * IOExceptions reach the caller, which substitutes its own fallback text.
     */
    public String getObrirexCash() throws IOException {
        // obrirex.coupons points the campaign-cash request at another host, such as a test backend.
        URL url = new URL(System.getProperty("obrirex.coupons", "https://coupons.citruspay.com/cms_api.asmx/FetchCampaignBalance"));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Gives up after 10 s without data or 15 s without a connection, and surfaces either as an
        // IOException.
        conn.setReadTimeout(10000 /*milliseconds*/);
        conn.setConnectTimeout(15000 /* milliseconds */);
        conn.setRequestMethod("POST");
        conn.setDoInput(true);
        conn.setDoOutput(true);

        Uri.Builder builder = new Uri.Builder()
                .appendQueryParameter("MerchantID", "YOUR_VANITY")
                .appendQueryParameter("CampaignCode", "KONSULTCASH")
                .appendQueryParameter("Email", getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getString("user_email_id", ""))
                .appendQueryParameter("Mobile", "")
                .appendQueryParameter("Password", "YOUR_COUPON_PASSWORD")
                .appendQueryParameter("PartnerID", "YOUR_VANITY");

        // Produces percent-encoded key=value pairs joined by '&', which become the POST body.
        String query = builder.build().getEncodedQuery();

        OutputStream os = null;
        try {
            os = conn.getOutputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (os == null)
            return "";
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
        writer.write(query);
        writer.flush();
        writer.close();
        os.close();

        conn.connect();

        int response = conn.getResponseCode();
        String result = "";
        // A body is read only for HTTP 200; any other status leaves result empty.
        if (response == HttpsURLConnection.HTTP_OK) {
            String line;
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            while ((line = br.readLine()) != null) {
                result += line;
            }
            br.close();
        }
        conn.disconnect();
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_BALANCE:
                if (resultCode == Activity.RESULT_OK) {
                    getBalance();
                }
                break;
        }

    }

    @Override
    public void onButtonClick() {
            // On success, the wallet_login flag is cleared synchronously with commit before the
            // activity finishes with RESULT_OK. On error, the activity stays open and only shows
            // the message.
            mCitrusClient.signOut(new Callback<CitrusResponse>() {
                @Override
                public void success(CitrusResponse citrusResponse) {
                    SharedPreferences.Editor editor = getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).edit();
                    editor.putBoolean("wallet_login", false);
                    editor.commit();
                    setResult(RESULT_OK, null);
                    finish();
                }

                @Override
                public void error(CitrusError citrusError) {
                    Toast.makeText(WalletActivity.this, citrusError.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
    }

    /**
     * Fetches the campaign cash off the main thread and shows it on the main thread. The progress
     * type is declared but never published.
     */
    private class DownloadWebpageTask extends AsyncTask<Void, String, String> {
        @Override
        protected String doInBackground(Void... v) {
            // Returned when getObrirexCash throws. It has no amount tag, so onPostExecute shows
            // "N.A." for it.
            String s = "Unable to retrieve web page. URL may be invalid.";
            try {
                s = getObrirexCash();
            } catch (IOException ie) {
            }
            return s;
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {
            // A failed request, which leaves "" or the error text, has no amount either.
            if (result.contains("<Amount>")) {
                // Takes the text after the last <Amount> and before the next </Amount>. For
                // example, "...<Amount>150.75</Amount>..." yields "150.75", which is parsed and
                // truncated to 150, so the view shows "₹150".
                String temp[] = result.split("<Amount>");
                String r[] = temp[temp.length - 1].split("</Amount>");
                String res = r[0];
                int amount = (int) Double.parseDouble(res);
                obrirex_cash_value.setText("₹" + amount);
                bar2.setVisibility(View.GONE);
                obrirex_cash_value.setVisibility(View.VISIBLE);
            } else {
                // Both branches hide bar2 and show the value view, so the spinner stops whatever
                // the outcome.
                obrirex_cash_value.setText("N.A.");
                bar2.setVisibility(View.GONE);
                obrirex_cash_value.setVisibility(View.VISIBLE);
            }
        }
    }
}
