package com.citrus.sdk.payment;

/**
 * Stand-in for a credit or debit card that Citrus can load money from. The card's details go
 * nowhere: the stand-in declines every payment.
 */
public class CardOption {

    public CardOption(String holderName, String number, String expiry, String cvv) {
    }
}
