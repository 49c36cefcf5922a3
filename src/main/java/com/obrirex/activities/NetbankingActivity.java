/*
 * Lets the user pick a bank and load money into a wallet by net banking through the Citrus SDK.
 * onCreate reads the amount and attaches an adapter to the list. It then asks CitrusClient for
 * load-money options, and the success callback fills both the adapter and mNetbankingOptionsList.
 * A tap goes to OnItemClickListener, which looks the row up with getItem and starts loadMoney with
 * the amount and a fixed return URL. A non-null transaction response ends the screen with
 * RESULT_OK. Errors show as toasts and leave the screen open.
 */
package com.obrirex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.citrus.sdk.Callback;
import com.citrus.sdk.CitrusClient;
import com.citrus.sdk.TransactionResponse;
import com.citrus.sdk.classes.Amount;
import com.citrus.sdk.classes.CitrusException;
import com.citrus.sdk.payment.MerchantPaymentOption;
import com.citrus.sdk.payment.NetbankingOption;
import com.citrus.sdk.payment.PaymentType;
import com.citrus.sdk.response.CitrusError;
import com.obrirex.R;
import com.obrirex.adapters.NetbankingAdapter;
import com.obrirex.utils.AppApplication;
import com.obrirex.utils.RecyclerItemClickListener;

import java.util.ArrayList;

public class NetbankingActivity extends AppCompatActivity {


    private Amount amount = null;
    private String couponCode = null;
    private Amount alteredAmount = null;
    private MerchantPaymentOption mMerchantPaymentOption = null;
    private MerchantPaymentOption mLoadMoneyPaymentOptions = null;
    /**
     * Stays null until the payment options arrive. getItem reads it, so taps map to banks only
     * after that.
     */
    private ArrayList<NetbankingOption> mNetbankingOptionsList;

    /**
     * The redirect address passed with every load-money request.
     */
    String RETURN_URL_LOAD_MONEY = "http://api.shop.example/wallet/redirectUrlLoadCash";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_netbanking);
        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("NetBanking");
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The caller must send a bundle extra named "AMOUNT" that holds a parcelable Amount under
        // the same key.
        amount = getIntent().getBundleExtra("AMOUNT").getParcelable("AMOUNT");
        // The list is still null at this point. The success callback supplies the real list and
        // refreshes the adapter.
        final NetbankingAdapter netbankingAdapter = new NetbankingAdapter(this, mNetbankingOptionsList);
        RecyclerView recylerViewNetbanking = (RecyclerView) findViewById(R.id.recycler_view_netbanking);
        recylerViewNetbanking.setAdapter(netbankingAdapter);
        recylerViewNetbanking.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recylerViewNetbanking.setLayoutManager(mLayoutManager);

        // An asynchronous request. The screen shows an empty list until success runs, and on error
        // only a toast appears.
        CitrusClient.getInstance(AppApplication.getStaticContext()).getLoadMoneyPaymentOptions(new Callback<MerchantPaymentOption>() {
            @Override
            public void success(MerchantPaymentOption option) {
                mLoadMoneyPaymentOptions = option;
                netbankingAdapter.setNetbankingOptionList(mLoadMoneyPaymentOptions.getNetbankingOptionList());
                netbankingAdapter.notifyDataSetChanged();
                // Stores the same list the adapter shows, so a tap's position indexes the row the
                // user saw.
                mNetbankingOptionsList = mLoadMoneyPaymentOptions.getNetbankingOptionList();

            }

            @Override
            public void error(CitrusError error) {
                Toast.makeText(NetbankingActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();

            }
        });

        recylerViewNetbanking.addOnItemTouchListener(
                new RecyclerItemClickListener(this, new OnItemClickListener()));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The home arrow behaves like back.
            case android.R.id.home:
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Returns null when options have not loaded or the position is out of range. For example, with
     * five options, position 5 or -1 gives null.
     */
    private NetbankingOption getItem(int position)
    {
        NetbankingOption netbankingOption = null;
        if (mNetbankingOptionsList != null)
        {
            if (mNetbankingOptionsList.size() > position && position >= 0) {
                netbankingOption = mNetbankingOptionsList.get(position);
            }
        }

        return netbankingOption;
    }

    private class OnItemClickListener extends RecyclerItemClickListener.SimpleOnItemClickListener {
        @Override
        public void onItemClick(View childView, int position) {
            final NetbankingOption netbankingOption = getItem(position);
            final CitrusClient citrusClient = CitrusClient.getInstance(NetbankingActivity.this);
            Callback<TransactionResponse> loadMoneyCallback = new  Callback<TransactionResponse>() {
                @Override
                public void success(TransactionResponse transactionResponse) {
                    // A null response leaves the screen open with no message.
                    if (transactionResponse != null) {
                        Toast.makeText(NetbankingActivity.this, transactionResponse.getMessage(), Toast.LENGTH_LONG).show();
                        Intent returnIntent = new Intent();
                        // The result intent carries no data. The caller learns only that the load
                        // succeeded.
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    }

                }

                @Override
                public void error(CitrusError error) {
                    Toast.makeText(NetbankingActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();

                }
            };
            // CitrusException from building the payment or starting the load is shown as a toast,
            // and the screen stays open.
            try {
                PaymentType.LoadMoney loadMoneyPaymentType = new PaymentType.LoadMoney(amount, RETURN_URL_LOAD_MONEY, netbankingOption);
                citrusClient.loadMoney(loadMoneyPaymentType, loadMoneyCallback);

            } catch (CitrusException e) {
                e.printStackTrace();
                Toast.makeText(NetbankingActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
            }

        }
    }
}
