/*
 * Routes share state held on the backend object: signinOtp maps a random state to the caller's
 * user id and mobile, and signinValidateOtp links Paytm only when that state, the same account and
 * the OTP stored for that mobile all match, and it removes the state only on success. Balance and
 * add-money answer status 2 until Paytm is linked. Logout unlinks Paytm for gateway 1 and drops
 * the Citrus token for any other gateway. Both promo routes record the code in the account's
 * promosUsed, so one code credits either app cash or KCC balance, never both.
 */
package com.obrirex.stub;

import static com.obrirex.stub.StubBackend.map;
import static com.obrirex.stub.StubBackend.status;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Wallets. Paytm's part that goes through the backend (its OTP sign-in, balance and add-money
 * form) and the international (KCC) wallet keep their state here. Payment providers are billing
 * services and are not rebuilt: the add-money page declines, and so does a PayPal payment.
 * Promo codes the backend holds credit cash once per account.
 */
class WalletRoutes {

    static void register(final StubBackend b) {
        b.promoCodes.put("WELCOME100", 100);
        b.promoCodes.put("HEALTH50", 50);

        b.route("POST", "paytm/signinOtp", r -> {
            StubBackend.Account me = r.account();
            if (me == null) {
                return map("status", "FAILURE", "state", null);
            }
            String state = UUID.randomUUID().toString();
            b.paytmStates.put(state, me.userId);
            b.sendOtp("paytm:" + r.param("mobile"));
            b.paytmMobiles.put(state, r.param("mobile"));
            return map("status", "SUCCESS", "state", state);
        });

        b.route("POST", "paytm/signinValidateOtp", r -> {
            StubBackend.Account me = r.account();
            String state = r.param("state");
            Integer owner = state == null ? null : b.paytmStates.get(state);
            String mobile = state == null ? null : b.paytmMobiles.get(state);
            if (me == null || owner == null || owner != me.userId || !b.otps.remove("paytm:" + mobile, r.param("otp"))) {
                return map("status", 0);
            }
            b.paytmStates.remove(state);
            me.paytmLinked = true;
            return map("status", 1, "access_token", UUID.randomUUID().toString());
        });

        b.route("GET", "paytm/walletWebCheckBalance", r -> {
            StubBackend.Account me = r.account();
            if (me == null || !me.paytmLinked) {
                return map("status", 2);
            }
            return map("status", 1, "balance", String.format(java.util.Locale.US, "%.2f", me.paytmBalance));
        });

        b.route("POST", "paytm/initiateAddMoney", r -> {
            StubBackend.Account me = r.account();
            if (me == null || !me.paytmLinked) {
                return map("status", 2);
            }
            // CHECKSUMHASH is only the hex hash code of the amount string, and ADDMONEYURL points
            // at this backend's own page, whereas Paytm signs the fields with the merchant key and
            // hosts that page itself.
            return map("status", 1, "MID", "OBRIREX", "ORDERID", "ORDER" + b.nextId(), "CUSTID", "" + me.userId,
                    "INDUSTRYTYPEID", "Retail", "CHANNELID", "WAP", "TXNAMOUNT", r.param("amount"), "WEBSITE", "obrirex",
                    "CALLBACKURL", b.url() + "/paytm/result", "SSOTOKEN", UUID.randomUUID().toString(),
                    "REQUESTTYPE", "ADD_MONEY", "CHECKSUMHASH", Integer.toHexString(r.param("amount").hashCode()),
                    "ADDMONEYURL", b.url() + "/paytm/addMoneyPage");
        });

        b.route("POST", "paytm/addMoneyPage", r -> "<html><body><p>Payment of " + r.param("TXN_AMOUNT")
                + " declined</p><form id=\"back\" method=\"get\" action=\"" + r.param("CALLBACK_URL") + "\">"
                + "<input type=\"hidden\" name=\"result\" value=\"declined\"></form>"
                + "<script>document.getElementById('back').submit();</script></body></html>");

        b.route("GET", "paytm/result", r -> "<html><body>Payment " + r.param("result") + "</body></html>");

        b.route("POST", "wallet/logout", r -> {
            StubBackend.Account me = r.account();
            if (me == null) {
                return status(0, "Invalid token");
            }
            if ("1".equals(r.param("payment_gateway_id"))) {
                me.paytmLinked = false;
            } else {
                me.citrusToken = null;
            }
            return status(1, "Wallet removed");
        });

        b.route("POST", "user/citrusToken", r -> {
            StubBackend.Account me = r.account();
            if (me == null) {
                return status(0, "Invalid token");
            }
            me.citrusToken = r.param("citrus_authtoken");
            return status(1, "Wallet linked");
        });

        b.route("POST", "citrusWithdrawalDetails", r -> {
            StubBackend.Account me = r.account();
            if (me == null || me.citrusToken == null) {
                return status(0, me == null ? "Invalid token" : "Link your Citrus wallet first");
            }
            double amount = Double.parseDouble(r.param("amount"));
            if (amount > me.earnings) {
                return status(0, String.format(java.util.Locale.US, "You can withdraw up to ₹%.2f", me.earnings));
            }
            me.earnings -= amount;
            b.withdrawals.add(new java.util.HashMap<>(r.form));
            return status(1, "Withdrawal of ₹" + r.param("amount") + " requested");
        });

        b.route("POST", "user/applypromo", r -> {
            StubBackend.Account me = r.account();
            Integer cash = b.promoCodes.get(r.param("promo_code"));
            if (me == null || cash == null || !me.promosUsed.add(r.param("promo_code"))) {
                return map("status", 0);
            }
            me.promoCash += cash;
            return map("status", 1, "response", map("list", java.util.Collections.singletonList(
                    map("msg", "₹" + cash + " added to your cash"))));
        });

        b.route("POST", "cms_api.asmx/FetchCampaignBalance", r -> {
            int cash = 0;
            for (StubBackend.Account account : b.accountsById.values()) {
                if (!account.email.isEmpty() && account.email.equals(r.param("Email"))) {
                    cash = account.promoCash;
                }
            }
            return "<?xml version=\"1.0\"?><CampaignBalance><Amount>" + cash + ".00</Amount></CampaignBalance>";
        });

        b.route("GET", "kcc/balance", r -> {
            StubBackend.Account account = b.find(r.param("mobile"));
            return map("status", 1, "closing_balance", String.format(java.util.Locale.US, "%.2f",
                    account == null ? 0 : account.kccBalance));
        });

        b.route("GET", "kcc/recharge", r -> {
            StubBackend.Account account = b.find(r.param("mobile"));
            Integer amount = b.promoCodes.get(r.param("promo_code"));
            if (account == null || amount == null || !account.promosUsed.add(r.param("promo_code"))) {
                return status(0, "Invalid promo code");
            }
            account.kccBalance += amount;
            return status(1, "$" + amount + " added to your balance");
        });

        b.route("GET", "kcc/availableMinutes", r -> {
            StubBackend.Account me = r.account();
            if (me == null) {
                return status(0, "Invalid token");
            }
            Set<Integer> doctors = new LinkedHashSet<>(me.favourites);
            for (StubBackend.CallRecord call : b.calls()) {
                if (call.patientId == me.userId) {
                    doctors.add(call.doctorId);
                }
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int id : doctors) {
                StubBackend.Account doctor = b.accountsById.get(id);
                int seconds = (int) (me.kccBalance * 60 / Double.parseDouble(doctor.perMinCharges));
                rows.add(map("user_id", "" + id, "name", doctor.name, "mobile", doctor.mobile, "photo", doctor.photo,
                        "available_seconds", "" + seconds, "available_minutes", seconds / 60, "online_status", doctor.isOnline));
            }
            return map("status", 1, "availableMinsInfoCount", rows.size(), "availableMinsInfo", rows);
        });

        b.route("GET", "paypal/generateAccessToken", r -> r.account() == null ? status(0, "Invalid token")
                : map("status", 1, "client_token", UUID.randomUUID().toString()));

        b.route("POST", "paypal/transaction", r -> status(0, "Payment declined"));
    }
}
