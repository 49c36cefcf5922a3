/*
 * Shows a payment page from the "url" extra in a WebView with JavaScript and zoom on, under a
 * transparent "Making Payment" dialog. The WebViewClient decides when the screen ends. Navigating
 * to a URL that contains the merchant host closes it at once, and a finished page whose URL
 * contains "result" closes it after 1.5 seconds. A failed load shows a toast and hides the dialog
 * but keeps the page. setResult is never called, so the caller always gets the default result.
 */
package com.obrirex.activities;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.obrirex.R;

public class PaymentWebViewActivity extends AppCompatActivity {
    Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_webview);

        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("Enter Payment Details");
        actionBar.setDisplayHomeAsUpEnabled(true);
        final String paymenturl = getIntent().getStringExtra("url");
        WebView myWebView = (WebView) findViewById(R.id.webview);
        final Activity activity = this;

        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);

        progressDialog = new Dialog(this);
        // The window feature must be requested before setContentView, or the platform rejects it.
        progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View inflatedView = getLayoutInflater().inflate(R.layout.loadingdialog, null);
        TextView loadingText = (TextView) inflatedView.findViewById(R.id.loading_text);
        loadingText.setText("Making Payment");
        progressDialog.setContentView(inflatedView);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The loading dialog stays up until a page whose URL contains "dopay" finishes loading, a
        // load fails or the screen closes.
        progressDialog.show();

        myWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {

            }
        });
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(activity, "Oh no! " + description, Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the URL itself. On a host match, finish is
                // requested but the load is not stopped. This hook does not run for the first page
                // started by loadUrl.
                boolean returnVal = false;
                if (url.contains("shop.example")) {
                    progressDialog.dismiss();
                    finish();
                }
                return returnVal;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (url.contains("dopay")) {
                    progressDialog.dismiss();
                }
                // Dismissing twice is harmless, so a URL that contains both "dopay" and "result"
                // is fine.
                if (url.contains("result")) {
                    progressDialog.dismiss();
                    // The delay in milliseconds before the screen closes. The Handler is created
                    // on the UI thread inside this callback, so finish runs there.
                    int PAYMENT_WAIT = 1500;
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, PAYMENT_WAIT);
                }
            }
        });

        myWebView.loadUrl(paymenturl);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The home arrow behaves like back, which closes the screen without setting a result.
            case android.R.id.home:
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
