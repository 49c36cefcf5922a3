package com.citrus.sdk.payment;

import com.citrus.sdk.classes.Amount;
import com.citrus.sdk.classes.CitrusException;

/** Stand-in for Citrus payment types. */
public class PaymentType {

    public static class LoadMoney extends PaymentType {

        private final String method;

        /**
         * The returnUrl is ignored here, though the Citrus SDK sends the payer back to it.
         */
        public LoadMoney(Amount amount, String returnUrl, NetbankingOption option) throws CitrusException {
            this(amount, option == null ? null : "Net banking");
        }

        public LoadMoney(Amount amount, String returnUrl, CardOption option) throws CitrusException {
            this(amount, option == null ? null : "Card");
        }

        private LoadMoney(Amount amount, String method) throws CitrusException {
            if (amount == null || method == null) {
                throw new CitrusException("Amount and payment option are required");
            }
            this.method = method;
        }

        /** How the money is paid: "Card" or "Net banking". */
        public String getMethod() {
            return method;
        }
    }
}
