/*
 * Shows the bank names from a list of Citrus netbanking options, one per row, in the platform's
 * single-line list layout. The list can be given in the constructor or replaced later with
 * setNetbankingOptionList.
 */
package com.obrirex.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.citrus.sdk.payment.NetbankingOption;

import java.util.ArrayList;

/**
 * Lists the banks that Citrus can load money from; the list may be null until it arrives.
 */
public class NetbankingAdapter extends RecyclerView.Adapter<NetbankingAdapter.BankViewHolder> {

    private final Context context;
    private ArrayList<NetbankingOption> netbankingOptionList;

    public NetbankingAdapter(Context context, ArrayList<NetbankingOption> netbankingOptionList) {
        this.context = context;
        this.netbankingOptionList = netbankingOptionList;
    }

    public void setNetbankingOptionList(ArrayList<NetbankingOption> netbankingOptionList) {
        // Only swaps the reference; the caller must call notifyDataSetChanged for the rows on
        // screen to change.
        this.netbankingOptionList = netbankingOptionList;
    }

    @Override
    public BankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates simple_list_item_1 with the stored context; that layout's text view has the id
        // text1, which the holder looks up.
        return new BankViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(BankViewHolder holder, int position) {
        holder.bankName.setText(netbankingOptionList.get(position).getBankName());
    }

    @Override
    public int getItemCount() {
        // A null list means the options have not arrived yet, so there are zero rows.
        return netbankingOptionList != null ? netbankingOptionList.size() : 0;
    }

    static class BankViewHolder extends RecyclerView.ViewHolder {
        TextView bankName;

        BankViewHolder(View itemView) {
            super(itemView);
            bankName = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }
}
