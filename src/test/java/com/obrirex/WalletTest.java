/*
 * Walks the wallet screens against the stub backend. One wallet is linked through an OTP and the
 * other through e-mail, mobile and password; both can add money, meet declined payments and be
 * removed. The suite also covers promo codes, a doctor's withdrawal limit, the wallet for numbers
 * outside +91 and the call dialog's wallet choice. Backend accounts are edited directly to set up
 * balances and to read results back, while toasts and started intents show each outcome. An
 * incoming SMS is built as raw PDU bytes and broadcast the way the system delivers it.
 */
package com.obrirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.citrus.sdk.classes.Amount;
import com.obrirex.activities.CreditDebitActivity;
import com.obrirex.activities.LoginWallet;
import com.obrirex.activities.NetbankingActivity;
import com.obrirex.activities.PaytmLoginActivity;
import com.obrirex.activities.PaytmWalletActivity;
import com.obrirex.activities.PaytmWebviewActivity;
import com.obrirex.activities.WalletActivity;
import com.obrirex.activities.WalletActivityForDoctors;
import com.obrirex.activities.WalletInternationalActivity;
import com.obrirex.activities.WalletListActivity;
import com.obrirex.stub.StubBackend;
import com.obrirex.utils.Utils;

import java.io.ByteArrayOutputStream;
import static org.junit.Assert.assertNotEquals;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** The wallets: Paytm and Citrus for +91 numbers, the doctor's wallet and the international one. */
public class WalletTest extends AppTestBase {

    /**
     * Reads a TextView's text on the given screen.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Posts the form as the request body and returns the whole response. setDoOutput makes
     * HttpURLConnection use POST, and the "\\A" delimiter makes Scanner return everything up to
     * the end of input as one token. An empty body would make next() throw NoSuchElementException.
     */
    private static String post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes("UTF-8"));
        InputStream in = connection.getInputStream();
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void paytmIsLinkedByOtpDeclinesAddMoneyAndIsRemoved() throws Exception {
        StubBackend.Account me = signedIn("919876500040", "Pat");
        // Set before the wallet screen opens, so its first balance read shows 250.
        me.paytmBalance = 250;
        WalletListActivity list = start(WalletListActivity.class, new Intent());
        assertEquals("Not linked", text(list, R.id.paytm_status));
        list.findViewById(R.id.paytm_wallet).performClick();
        PaytmLoginActivity login = start(PaytmLoginActivity.class, next(list, PaytmLoginActivity.class));
        login.findViewById(R.id.get_otp_button).performClick();
        waitUntil(() -> login.findViewById(R.id.verify_otp_button).getVisibility() == View.VISIBLE);
        // Reads the code the backend issued for this wallet and number, then types one that is
        // sure to differ: 1111 if the code is 0000, otherwise 0000.
        String otp = backend.otpFor("paytm:9876500040");
        type(login, R.id.otp_edit, otp.equals("0000") ? "1111" : "0000");
        login.findViewById(R.id.verify_otp_button).performClick();
        waitUntil(() -> "Incorrect OTP".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.otp_edit, otp);
        login.findViewById(R.id.verify_otp_button).performClick();
        PaytmWalletActivity wallet = start(PaytmWalletActivity.class, next(login, PaytmWalletActivity.class));
        assertTrue(me.paytmLinked);
        // The balance is shown with two decimals.
        waitUntil(() -> text(wallet, R.id.balance_value).equals("₹250.00"));

        wallet.findViewById(R.id.amount1000).performClick();
        // A preset button fills the amount field, rupee sign included.
        assertEquals("₹1000", text(wallet, R.id.edit_amount));
        wallet.findViewById(R.id.add_money_button).performClick();
        Intent toPayment = next(wallet, PaytmWebviewActivity.class);
        assertEquals("1000", toPayment.getStringExtra("amount"));
        PaytmWebviewActivity payment = start(PaytmWebviewActivity.class, toPayment);
        WebView page = (WebView) payment.findViewById(R.id.webview);
        waitUntil(() -> shadowOf(page).getWebViewClient() != null);
        // Posted to directly, the add-money page itself answers with a declined payment.
        assertTrue(post(backend.url() + "/paytm/addMoneyPage", "TXN_AMOUNT=1000").contains("declined"));
        // The result page's finish is fed to the webview client by hand; a declined result closes
        // the payment screen and leaves the balance unchanged.
        shadowOf(page).getWebViewClient().onPageFinished(page, backend.url() + "/paytm/result?result=declined");
        assertTrue(payment.isFinishing());
        assertEquals(250, me.paytmBalance, 0);

        wallet.onOptionsItemSelected(new RoboMenuItem(R.id.action_remove));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        next(wallet, WalletListActivity.class);
        waitUntil(() -> !me.paytmLinked);
        // getBoolean defaults to true here, so false proves the flag was written as false and not
        // just removed.
        assertFalse(prefs().getBoolean("paytm_wallet_login", true));
    }

    /**
     * Packs 7-bit characters least significant bit first, with character i starting at bit i*7.
     * The array holds ceil(n*7/8) bytes, so 5 characters give (35+7)/8 = 5. Each character's low
     * bits are OR-ed into byte bit/8, shifted left by bit%8. When bit%8 is above 1, the seven bits
     * cross into the next byte, which gets the rest shifted right by 8 - bit%8. For i = 1 (bit 7),
     * byte 0 takes the character's lowest bit at its top, and byte 1 takes the character shifted
     * right by one.
     */
    private static byte[] septets(String text) {
        byte[] packed = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            int bit = i * 7;
            packed[bit / 8] |= (byte) (text.charAt(i) << (bit % 8));
            if (bit % 8 > 1) {
                packed[bit / 8 + 1] |= (byte) (text.charAt(i) >> (8 - bit % 8));
            }
        }
        return packed;
    }

    /** A text as the phone hands it over: one SMS-DELIVER part in the GSM 7-bit alphabet. */
    private static void sms(String sender, String text) {
        // Writes header bytes, then the packed sender, then fixed bytes, then the text's character
        // count (not its packed byte count), then the packed text. The whole PDU goes out as the
        // single element of the "pdus" array.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        byte[] from = septets(sender);
        // The third byte is twice the packed sender's length.
        pdu.write(new byte[]{0, 4, (byte) (from.length * 2), (byte) 0xD0}, 0, 4);
        pdu.write(from, 0, from.length);
        pdu.write(new byte[]{0, 0, 0x11, 0x11, 0x11, 0x11, 0x11, 0x11, 0x11, (byte) text.length()}, 0, 10);
        byte[] body = septets(text);
        pdu.write(body, 0, body.length);
        context().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{pdu.toByteArray()}));
    }

    @Test
    public void paytmTextWithoutACodeSendsNoVerify() throws Exception {
        // A text with no code arrives while the screen waits for one; nothing must be verified
        // from it.
        signedIn("919876500044", "Pat");
        PaytmLoginActivity login = start(PaytmLoginActivity.class, new Intent());
        login.findViewById(R.id.get_otp_button).performClick();
        waitUntil(() -> login.findViewById(R.id.verify_otp_button).getVisibility() == View.VISIBLE);
        sms("Paytm", "Thanks for using Paytm");
        settle();
        assertNotEquals("Incorrect OTP", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void citrusIsLinkedCreditsPromoCashDeclinesPaymentsAndIsRemoved() throws Exception {
        StubBackend.Account me = signedIn("919876500041", "Pat");
        me.email = "pat@example.com";
        // Stored so the screen's login form matches the account's e-mail.
        prefs().edit().putString("user_email_id", me.email).commit();
        LoginWallet login = start(LoginWallet.class, new Intent());
        type(login, R.id.email_edit, me.email);
        type(login, R.id.mobile_edittext, "9876500041");
        login.findViewById(R.id.login_wallet).performClick();
        // A known e-mail and mobile lead straight to the password step.
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_signin).getVisibility());
        type(login, R.id.edit_password, "citrus-secret");
        login.findViewById(R.id.btn_signin).performClick();
        WalletActivity wallet = start(WalletActivity.class, next(login, WalletActivity.class));
        waitUntil(() -> me.citrusToken != null);
        // A new wallet's balances start at zero, shown here without decimals.
        waitUntil(() -> text(wallet, R.id.balance_value).equals("₹0"));
        waitUntil(() -> text(wallet, R.id.obrirex_cash_value).equals("₹0"));

        type(wallet, R.id.promo_code_edit, "NOSUCHCODE");
        wallet.findViewById(R.id.text_apply).performClick();
        waitUntil(() -> "Invalid promo code".equals(ShadowToast.getTextOfLatestToast()));
        type(wallet, R.id.promo_code_edit, "WELCOME100");
        wallet.findViewById(R.id.text_apply).performClick();
        // A valid promo credits 100 to the app's own cash; the invalid one above only shows a
        // toast.
        waitUntil(() -> text(wallet, R.id.obrirex_cash_value).equals("₹100"));

        type(wallet, R.id.edit_amount, "300");
        wallet.findViewById(R.id.credit_debit_button).performClick();
        CreditDebitActivity card = start(CreditDebitActivity.class, next(wallet, CreditDebitActivity.class));
        type(card, R.id.card_holder_edit, "Pat");
        type(card, R.id.card_number_edit, "4111111111111111");
        type(card, R.id.card_expiry_edit, "12/29");
        card.findViewById(R.id.pay_button).performClick();
        // Without a CVV the card form refuses to pay and says so.
        assertEquals("Enter the card details", ShadowToast.getTextOfLatestToast());
        type(card, R.id.card_cvv_edit, "123");
        card.findViewById(R.id.pay_button).performClick();
        assertEquals("Card payment declined", ShadowToast.getTextOfLatestToast());
        // A declined card keeps the card screen open for another try.
        assertFalse(card.isFinishing());

        wallet.findViewById(R.id.net_banking_button).performClick();
        NetbankingActivity banks = start(NetbankingActivity.class, next(wallet, NetbankingActivity.class));
        RecyclerView rows = (RecyclerView) banks.findViewById(R.id.recycler_view_netbanking);
        // Lays out the bank list so its first row exists.
        idleFor(0);
        View bank = rows.getChildAt(0);
        // The bank row is tapped with a down and an up event one pixel inside its corner, not with
        // performClick.
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bank.getX() + 1, bank.getY() + 1, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, bank.getX() + 1, bank.getY() + 1, 0));
        assertEquals("Net banking payment declined", ShadowToast.getTextOfLatestToast());

        wallet.onOptionsItemSelected(new RoboMenuItem(R.id.action_remove));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // Removing this wallet clears its login flag and closes the screen at once.
        assertFalse(prefs().getBoolean("wallet_login", true));
        assertTrue(wallet.isFinishing());
    }

    @Test
    public void failedPromoAndBalanceEndTheirWaits() throws Exception {
        signedIn("919876500043", "Pat");
        backend.outage = -1;
        String failed = context().getString(R.string.internet_not_working);
        WalletActivity wallet = start(WalletActivity.class, new Intent());
        type(wallet, R.id.promo_code_edit, "WELCOME100");
        wallet.findViewById(R.id.text_apply).performClick();
        // The test needs both the progress dialog closing and the failure toast to show the wait
        // ended on failure.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing() && failed.equals(ShadowToast.getTextOfLatestToast()));
        PaytmWalletActivity paytm = start(PaytmWalletActivity.class, new Intent());
        waitUntil(() -> paytm.findViewById(R.id.progressBar).getVisibility() == View.GONE);
    }

    @Test
    public void doctorsCitrusWalletAsksForAWithdrawal() throws Exception {
        StubBackend.Account doctor = signedIn("919100000040", "Dr Earn");
        // Here any non-null token is enough for the wallet to count as linked.
        doctor.citrusToken = "linked";
        WalletActivityForDoctors wallet = start(WalletActivityForDoctors.class, new Intent());
        assertEquals("₹0.0", text(wallet, R.id.balance_value));
        // Earnings change after the screen has shown ₹0.0, so the limit in the toast comes from
        // the backend at withdrawal time.
        doctor.earnings = 800;
        type(wallet, R.id.edit_amount, "2500");
        type(wallet, R.id.account_number_edit, "001122334455");
        type(wallet, R.id.ifsc_edit, "SBIN0000001");
        wallet.findViewById(R.id.withdraw_button).performClick();
        waitUntil(() -> "You can withdraw up to ₹800.00".equals(ShadowToast.getTextOfLatestToast()));
        // An amount over the limit records no withdrawal.
        assertTrue(backend.withdrawals().isEmpty());
        type(wallet, R.id.edit_amount, "500");
        wallet.findViewById(R.id.withdraw_button).performClick();
        waitUntil(() -> backend.withdrawals().size() == 1);
        // 800 less 500 leaves 300, and the typed account number is stored with the request.
        assertEquals(300, doctor.earnings, 0);
        assertEquals("001122334455", backend.withdrawals().get(0).get("account_number"));
    }

    @Test
    public void internationalWalletPromoMinutesAndDeclinedPaypal() throws Exception {
        StubBackend.Account doctor = backend.addDoctor("919100000041", "Dr Abroad", 1, 1);
        StubBackend.Account me = signedIn("14155550100", "Sam");
        // Favourited before the screen opens, so its doctor card has something to show.
        me.favourites.add(doctor.userId);
        WalletInternationalActivity wallet = start(WalletInternationalActivity.class, new Intent());
        waitUntil(() -> text(wallet, R.id.obrirex_cash_value).equals("$ 0.00"));
        type(wallet, R.id.promo_code_edit, "HEALTH50");
        wallet.findViewById(R.id.text_apply).performClick();
        waitUntil(() -> text(wallet, R.id.obrirex_cash_value).equals("$ 50.00"));

        // A second instance of the screen is opened and shows the favourite doctor's card.
        WalletInternationalActivity again = start(WalletInternationalActivity.class, new Intent());
        waitUntil(() -> again.findViewById(R.id.card_view).getVisibility() == View.VISIBLE);
        assertEquals("Dr Abroad", text(again, R.id.person_name));
        assertEquals("5 minutes", text(again, R.id.experience));

        type(again, R.id.edit_amount, "20");
        again.findViewById(R.id.add_money_button).performClick();
        waitUntil(() -> "Payment declined".equals(ShadowToast.getTextOfLatestToast()));
        // The declined payment leaves the 50 credited by the promo untouched.
        assertEquals(50, me.kccBalance, 0);
    }

    @Test
    public void withBothWalletsTheCallDialogStoresTheChoice() {
        signedIn("919876500042", "Pat");
        prefs().edit().putBoolean("paytm_wallet_login", true).putBoolean("wallet_login", true).commit();
        WalletListActivity screen = start(WalletListActivity.class, new Intent());
        // With both wallet flags true, the call dialog offers a choice of wallet.
        Utils.makeADoctorCall(screen, null, 1, 1, 1);
        View choice = ShadowDialog.getLatestDialog().findViewById(R.id.radio_wallet_buttons);
        assertEquals(View.VISIBLE, choice.getVisibility());
        // The dialog has already stored 1 before any choice; 0 is only the default for the read.
        assertEquals(1, prefs().getInt("selected_wallet", 0));
        ((RadioButton) choice.findViewById(R.id.radio_citrus)).performClick();
        // Picking the radio button for the second wallet stores 3.
        assertEquals(3, prefs().getInt("selected_wallet", 0));
    }
}
