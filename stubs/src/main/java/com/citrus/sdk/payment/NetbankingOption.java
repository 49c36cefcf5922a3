package com.citrus.sdk.payment;

/** Stand-in for a bank that Citrus can load money from. */
public class NetbankingOption {

    private final String bankName;

    public NetbankingOption(String bankName) {
        this.bankName = bankName;
    }

    public String getBankName() {
        return bankName;
    }
}
