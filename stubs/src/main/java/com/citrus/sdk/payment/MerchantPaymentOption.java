package com.citrus.sdk.payment;

import java.util.ArrayList;

/** Stand-in for the payment options Citrus offers a merchant. */
public class MerchantPaymentOption {

    private final ArrayList<NetbankingOption> netbankingOptionList;

    public MerchantPaymentOption(ArrayList<NetbankingOption> netbankingOptionList) {
        this.netbankingOptionList = netbankingOptionList;
    }

    public ArrayList<NetbankingOption> getNetbankingOptionList() {
        return netbankingOptionList;
    }
}
