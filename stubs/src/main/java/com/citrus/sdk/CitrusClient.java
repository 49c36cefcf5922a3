package com.citrus.sdk;

import android.content.Context;

import com.citrus.sdk.classes.AccessToken;
import com.citrus.sdk.classes.Amount;
import com.citrus.sdk.classes.LinkUserExtendedResponse;
import com.citrus.sdk.classes.LinkUserPasswordType;
import com.citrus.sdk.classes.LinkUserSignInType;
import com.citrus.sdk.payment.MerchantPaymentOption;
import com.citrus.sdk.payment.NetbankingOption;
import com.citrus.sdk.payment.PaymentType;
import com.citrus.sdk.response.CitrusError;
import com.citrus.sdk.response.CitrusResponse;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Stand-in for the Citrus wallet SDK, a billing service. Signing in works so that the app's code
 * runs; every payment is declined and the balance stays at zero.
 */
public class CitrusClient {

    private static CitrusClient instance;
    private String signedInMobile;

    public static synchronized CitrusClient getInstance(Context context) {
        if (instance == null) {
            instance = new CitrusClient();
        }
        return instance;
    }

    public void init(String signUpId, String signUpSecret, String signInId, String signInSecret,
                     String vanity, Environment environment) {
    }

    public void enableAutoOtpReading(boolean enable) {
    }

    public void linkUserExtended(String email, String mobile, Callback<LinkUserExtendedResponse> callback) {
        if (mobile == null || mobile.isEmpty()) {
            callback.error(new CitrusError("Mobile number is required"));
            return;
        }
        signedInMobile = mobile;
        callback.success(new LinkUserExtendedResponse(LinkUserSignInType.SignInTypeMOtpOrPassword,
                "Enter the OTP sent to " + mobile + " or your Citrus password"));
    }

    public void linkUserExtendedSignIn(LinkUserExtendedResponse response, LinkUserPasswordType type,
                                       String password, Callback<CitrusResponse> callback) {
        // Any non-empty password or OTP signs in here, while the Citrus SDK checks it against the
        // user's account.
        if (signedInMobile == null || type == LinkUserPasswordType.None || password == null || password.isEmpty()) {
            callback.error(new CitrusError("Sign in failed"));
            return;
        }
        callback.success(new CitrusResponse("Signed in to Citrus"));
    }

    public void getPrepaidToken(Callback<AccessToken> callback) {
        if (signedInMobile == null) {
            callback.error(new CitrusError("Not signed in"));
        } else {
            callback.success(new AccessToken(UUID.randomUUID().toString()));
        }
    }

    public void getBalance(Callback<Amount> callback) {
        callback.success(new Amount("0.00"));
    }

    /**
     * The bank list is fixed here, while the Citrus SDK fetches the merchant's options from its
     * servers.
     */
    public void getLoadMoneyPaymentOptions(Callback<MerchantPaymentOption> callback) {
        ArrayList<NetbankingOption> banks = new ArrayList<>();
        banks.add(new NetbankingOption("State Bank"));
        banks.add(new NetbankingOption("City Bank"));
        callback.success(new MerchantPaymentOption(banks));
    }

    public void loadMoney(PaymentType.LoadMoney loadMoney, Callback<TransactionResponse> callback) {
        callback.error(new CitrusError(loadMoney.getMethod() + " payment declined"));
    }

    public void signOut(Callback<CitrusResponse> callback) {
        signedInMobile = null;
        callback.success(new CitrusResponse("Signed out"));
    }
}
