/*
 * Opens a payment page for adding money to a wallet. onCreate sends the amount from the launching
 * intent to the server with the stored auth token. onResponse turns a status-1 reply into a
 * form-encoded POST body and loads it into the WebView. The WebViewClient then closes the activity
 * once navigation reaches a URL containing the fixed host string or "result". A status-2 reply
 * clears the saved wallet-login flag and opens PaytmLoginActivity instead, and onFailure does
 * nothing, leaving the screen unchanged.
 */
package com.obrirex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obrirex.R;
import com.obrirex.http.HttpConstants;
import com.obrirex.http.RetroCallback;
import com.obrirex.http.model.AddMoneyResponse;
import com.obrirex.utils.AppApplication;
import com.obrirex.utils.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class PaytmWebviewActivity<T> extends AppCompatActivity implements RetroCallback.RetroResponseListener<T>{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paytm_webview);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("Payment");


        // The amount is read as a string and sent as is; if the extra is missing, getStringExtra
        // returns null and the map holds null under "amount".
        String amount = getIntent().getStringExtra("amount");
        // Request id ADD_MONEY_PAYTM is how onResponse recognises this reply, so the two values
        // must stay equal.
        RetroCallback<AddMoneyResponse> rcb = new RetroCallback<>(this);
        rcb.setRequestId(HttpConstants.ApiRequestCodes.ADD_MONEY_PAYTM);
        Map<String, Object> details = new HashMap<>();
        details.put("amount", amount);
        // With no stored token, an empty string is sent in its place.
        Call<AddMoneyResponse> call = ((AppApplication) getApplication()).getServerApi()
                .initiateAddMoney(getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE).getString("auth_token", ""), details);
        call.enqueue(rcb);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; goto parent activity.
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResponse(Response<T> response, int requestId) {
        if(requestId == HttpConstants.ApiRequestCodes.ADD_MONEY_PAYTM) {
            // T is unchecked here, so this cast is only correct because the id check limits it to
            // request ADD_MONEY_PAYTM.
            Response<AddMoneyResponse> responseModel = (Response<AddMoneyResponse>) response;
            // Status 1 carries the gateway URL and form fields, and status 2 sends the user to log
            // in to the wallet again; any other status leaves the screen as it is.
            if(responseModel.body().getStatus() == 1) {
                String url = responseModel.body().getADDMONEYURL();
                String postData = null;
                try {
                    // Only CHECKSUMHASH is URL-encoded, for example "a+b=" becomes "a%2Bb%3D";
                    // every other field is joined raw, so those values must not contain & or =.
                    postData = "MID=" + responseModel.body().getMID() + "&ORDER_ID=" + responseModel.body().getORDERID() + "&CUST_ID=" + responseModel.body().getCUSTID() + "&INDUSTRY_TYPE_ID=" + responseModel.body().getINDUSTRYTYPEID() + "&TXN_AMOUNT=" + responseModel.body().getTXNAMOUNT() + "&SSO_TOKEN=" + responseModel.body().getSSOTOKEN() + "&REQUEST_TYPE=" + responseModel.body().getREQUESTTYPE() + "&CHECKSUMHASH=" + URLEncoder.encode(responseModel.body().getCHECKSUMHASH(), "UTF-8") + "&WEBSITE=" + responseModel.body().getWEBSITE() + "&CHANNEL_ID=" + responseModel.body().getCHANNELID() + "&CALLBACK_URL=" + responseModel.body().getCALLBACKURL();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                WebView myWebView = (WebView) findViewById(R.id.webview);
                // The body bytes come from getBytes() with the platform default charset and are
                // sent as a POST to the gateway URL.
                myWebView.postUrl(url, postData.getBytes());

                WebSettings webSettings = myWebView.getSettings();
                webSettings.setJavaScriptEnabled(true);

                myWebView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onReceivedError(WebView view, int errorCode,
                                                String description, String failingUrl) {
                    }

                    // Returning false lets the WebView load every URL itself; the host check only
                    // closes the activity as that navigation starts.
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        boolean returnVal = false;
                        if (url.contains("clinicapp.example")) {
                            finish();
                        }
                        return (returnVal);
                    }

                    // This also closes the activity when a page finishes loading on the fixed host
                    // or on any URL containing "result", so finish may be called more than once
                    // across these callbacks.
                    public void onPageFinished(WebView view, String url) {
                        if (url.contains("clinicapp.example")) {
                            finish();
                        }
                        if (url.contains("result")) {
                            finish();
                        }
                    }
                });
            }
            else if(responseModel.body().getStatus() == 2){
                // apply updates the in-memory preferences at once, so later reads of
                // paytm_wallet_login see false even before the disk write ends; this activity
                // stays on the back stack under the login screen.
                getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE).edit().putBoolean("paytm_wallet_login", false).apply();
                Intent intent = new Intent(this, PaytmLoginActivity.class);
                startActivity(intent);
            }

        }
    }

    @Override
    public void onFailure(Throwable t) {

    }

}
