package com.obrirex.stub;

import static com.obrirex.stub.StubBackend.map;
import static com.obrirex.stub.StubBackend.status;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Accounts: whether a number is known, OTPs, sign-up and sign-in, password, email, profile
 * changes, profile photos and push registration.
 */
class AccountRoutes {

    static void register(final StubBackend b) {
        b.route("GET", "userExist", r -> {
            StubBackend.Account account = b.find(r.param("mobile"));
            return map("status", 1, "mobileExist", account == null ? 0 : 1,
                    "passwordExist", account == null || account.password == null ? 0 : 1,
                    "name", account == null ? "" : account.name, "salutation", account == null ? "" : account.salutation);
        });

        b.route("POST", "generateOTP", r -> {
            if (!String.valueOf(r.param("mobile")).matches("[0-9]{10,15}")) {
                return status(0, "Invalid mobile number");
            }
            b.sendOtp(r.param("mobile"));
            return status(1, "OTP sent");
        });

        b.route("GET", "verifyOTP", r -> checkOtp(b, r) ? status(1, "Verified") : status(0, "Invalid OTP"));

        b.route("POST", "user/signup", r -> {
            if (!checkOtp(b, r)) {
                return status(0, "Invalid OTP");
            }
            StubBackend.Account account = b.account(r.param("mobile"));
            account.name = r.param("name");
            account.salutation = r.param("salutation");
            b.signIn(account, r);
            return map("status", 1, "msg", "Account created", "response",
                    map("user_id", account.userId, "name", account.name, "mobile", account.mobile));
        });

        b.route("POST", "user/signin", r -> {
            StubBackend.Account account = b.find(r.param("mobile"));
            boolean valid = account != null && (r.param("otp") != null ? checkOtp(b, r)
                    : account.password != null && account.password.equals(r.param("password")));
            if (!valid) {
                return status(2, r.param("otp") != null ? "Invalid OTP" : "Invalid password");
            }
            b.signIn(account, r);
            return map("status", 1, "msg", "Signed in", "response", map("user_id", "" + account.userId,
                    "name", account.name, "email", account.email, "mobile", account.mobile, "photo", account.photo,
                    "is_doctor", account.isDoctor, "is_online", account.isOnline, "is_approved", account.isApproved));
        });

        b.route("POST", "user/register", r -> {
            Map<String, byte[]> parts = r.parts();
            String mobile = text(parts, "mobile");
            if (b.find(mobile) != null) {
                return status(0, "Mobile number already registered");
            }
            StubBackend.Account account = b.account(mobile);
            account.name = text(parts, "name");
            account.email = text(parts, "email");
            account.password = text(parts, "password");
            account.salutation = text(parts, "salutation");
            if (parts.containsKey("photo")) {
                savePhoto(b, account, parts.get("photo"));
            }
            b.signIn(account, r);
            return map("status", 1, "msg", "Account created", "response", map("user_id", account.userId,
                    "name", account.name, "email", account.email, "mobile", account.mobile, "photo", account.photo));
        });

        b.route("POST", "user/setPwd", r -> {
            StubBackend.Account account = r.account();
            if (account == null && r.param("name") != null && b.find(r.param("mobile")) == null) {
                account = b.account(r.param("mobile"));
                account.name = r.param("name");
                account.salutation = r.param("salutation");
            }
            if (account == null) {
                return status(0, "Invalid token");
            }
            account.password = r.param("password");
            return status(1, "Password saved");
        });

        b.route("POST", "user/setEmail", r -> {
            StubBackend.Account account = r.account();
            if (account == null) {
                return status(0, "Invalid token");
            }
            String email = r.param("email");
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return status(0, "Invalid email");
            }
            account.email = email;
            return status(1, "Email saved");
        });

        b.route("PUT", "user/profile", r -> {
            StubBackend.Account account = r.account();
            if (account == null) {
                return status(0, "Invalid token");
            }
            if (r.param("newpassword") != null && account.password != null && !account.password.equals(r.param("password"))) {
                return status(0, "Current password is wrong");
            }
            String mobile = r.param("mobile");
            if (mobile != null && !mobile.equals(account.mobile) && b.find(mobile) != null) {
                return status(0, "Mobile number already registered");
            }
            if (r.param("newpassword") != null) {
                account.password = r.param("newpassword");
            }
            if (mobile != null && !mobile.equals(account.mobile)) {
                b.accounts.remove(account.mobile);
                account.mobile = mobile;
                b.accounts.put(mobile, account);
            }
            return status(1, "Profile updated");
        });

        b.route("POST", "user/profilepic", r -> {
            StubBackend.Account account = r.account();
            byte[] photo = r.parts().get("photo");
            if (account == null || photo == null || photo.length == 0) {
                return status(0, account == null ? "Invalid token" : "No photo");
            }
            savePhoto(b, account, photo);
            return map("status", 1, "msg", "Photo uploaded", "photo", account.photo);
        });

        b.route("GET", "photos/{}", r -> b.objects.get("photos/" + r.parts[1]));

        b.route("POST", "user/appreg", r -> {
            StubBackend.Account account = r.account();
            if (account == null) {
                return status(0, "Invalid token");
            }
            account.appDetails.put("app_registration_id", r.param("app_registration_id"));
            return status(1, "Registered");
        });
    }

    /** An OTP is good once. */
    private static boolean checkOtp(StubBackend b, StubBackend.Request r) {
        String otp = r.param("otp");
        return otp != null && b.otps.remove(r.param("mobile"), otp);
    }

    private static String text(Map<String, byte[]> parts, String name) {
        return parts.containsKey(name) ? new String(parts.get(name), StandardCharsets.UTF_8) : "";
    }

    private static void savePhoto(StubBackend b, StubBackend.Account account, byte[] photo) {
        String name = account.userId + "_" + System.currentTimeMillis() + ".jpg";
        b.objects.put("photos/" + name, photo);
        account.photo = b.url() + "/photos/" + name;
    }
}
