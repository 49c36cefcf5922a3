/*
 * Shows whether the Paytm and Citrus wallets are linked and opens the right next screen when one
 * is tapped. The state is read from shared preferences: the flags paytm_wallet_login and
 * wallet_login, plus selected_wallet, which holds the chosen wallet's id (1 for Paytm, 3 for
 * Citrus). onResume reads these values again, so a change made on a later screen shows when the
 * user returns.
 */
package com.obrirex.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.obrirex.R;
import com.obrirex.utils.Constants;
import com.obrirex.utils.Utils;

/**
 * The two wallets a +91 user can pay from, Paytm (selected_wallet 1) and Citrus (3), each with
 * whether it is linked. A linked wallet opens its screen; an unlinked one its sign-in.
 */
public class WalletListActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Opened once in onCreate; onResume, showState and onClick all read from it.
     */
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_list);
        getSupportActionBar().setTitle(R.string.my_wallet);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedPreferences = getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE);
        findViewById(R.id.paytm_wallet).setOnClickListener(this);
        findViewById(R.id.citrus_wallet).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done in onResume rather than onCreate, so linking or selecting a wallet on another
        // screen shows on return.
        showState((TextView) findViewById(R.id.paytm_status), "paytm_wallet_login", 1);
        showState((TextView) findViewById(R.id.citrus_status), "wallet_login", 3);
    }

    /**
     * There are three outcomes: "Not linked" when the login flag is false or absent, "Linked,
     * selected" when selected_wallet equals walletId, and "Linked" otherwise. For example,
     * wallet_login true with selected_wallet 3 gives Citrus "Linked, selected". A missing
     * selected_wallet reads as 0, which matches neither id.
     */
    private void showState(TextView status, String loginKey, int walletId) {
        if (!sharedPreferences.getBoolean(loginKey, false)) {
            status.setText("Not linked");
        } else if (sharedPreferences.getInt("selected_wallet", 0) == walletId) {
            status.setText("Linked, selected");
        } else {
            status.setText("Linked");
        }
    }

    @Override
    public void onClick(View v) {
        Class<?> next;
        if (v.getId() == R.id.paytm_wallet) {
            next = sharedPreferences.getBoolean("paytm_wallet_login", false) ? PaytmWalletActivity.class : PaytmLoginActivity.class;
        } else if (!sharedPreferences.getBoolean("wallet_login", false)) {
            next = LoginWallet.class;
        } else {
            // A linked Citrus wallet opens the withdrawal screen for doctors and WalletActivity
            // for everyone else.
            next = Utils.userOrDoctor(this) == Constants.DOCTOR_USER.DOCTOR ? WalletActivityForDoctors.class : WalletActivity.class;
        }
        startActivity(new Intent(this, next));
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
