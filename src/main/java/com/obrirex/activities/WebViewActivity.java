/*
 * Loads a web page into a WebView, taking both the action bar title and the address from the
 * starting intent's "Title" and "Url" extras.
 */
package com.obrirex.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obrirex.R;

/**
 * Shows the page at the "Url" extra under the "Title" extra.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        getSupportActionBar().setTitle(getIntent().getStringExtra("Title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        WebView webView = (WebView) findViewById(R.id.webview);
        // Setting a plain WebViewClient keeps link taps inside this WebView instead of handing
        // them to a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("Url"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back and closes the page.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
