package com.citrus.sdk.payment;

import com.citrus.sdk.classes.Amount;
import com.citrus.sdk.classes.CitrusException;

/** Stand-in for Citrus payment types. */
public class PaymentType {

    public static class LoadMoney extends PaymentType {

        public LoadMoney(Amount amount, String returnUrl, NetbankingOption option) throws CitrusException {
            if (amount == null || option == null) {
                throw new CitrusException("Amount and bank are required");
            }
        }
    }
}
