/*
 * Drives the account screens end to end against the stub backend set up in AppTestBase. Each test
 * starts a screen with start(), fills fields with type() and clicks. It then follows the chain of
 * started screens with next() and checks what landed in the shared preferences and in the
 * backend's account records. The flows covered are OTP sign-up, password sign-in, OTP sign-in
 * followed by creating a password, refused code requests, email and password changes, the photo
 * upload, the older OTP screen, and logout. The backend is started once per class, so accounts
 * persist between tests and every test uses mobile numbers of its own.
 */
package com.obrirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obrirex.activities.ChangePasswordActivity;
import com.obrirex.activities.CreatePasswordActivity;
import com.obrirex.activities.EditProfileActivity;
import com.obrirex.activities.EnterEmailActivity;
import com.obrirex.activities.EnterMobileActivity;
import com.obrirex.activities.EnterNameActivity;
import com.obrirex.activities.EnterOtpActivity;
import com.obrirex.activities.EnterOtpActivityNew;
import com.obrirex.activities.EnterPasswordActivity;
import com.obrirex.activities.MainActivity;
import com.obrirex.activities.WebViewActivity;
import com.obrirex.database.DBInterface;
import com.obrirex.stub.StubBackend;

import org.robolectric.shadows.ShadowToast;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Signing up and in, the password, email and photo, and logging out. */
public class AccountTest extends AppTestBase {

    /**
     * Starts the mobile entry screen as if opened from the splash screen, submits the digits and
     * returns whatever screen it starts next, without checking its class. Callers assert the
     * target themselves, since a new number leads to the name screen and a known one to the
     * password screen or the OTP screen.
     */
    private static Intent enterMobile(String digits) throws Exception {
        EnterMobileActivity screen = start(EnterMobileActivity.class, new Intent().putExtra("from", "splash"));
        type(screen, R.id.mobile_no_edit, digits);
        screen.findViewById(R.id.fab).performClick();
        // The choice of next screen follows a backend reply delivered through the main looper, so
        // this polls; peek leaves the intent queued for the next line to take.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Puts one character of the code into each of the four boxes and then submits; the code needs
     * at least four characters or substring throws, and any fifth character is ignored.
     */
    private static void typeOtp(Activity screen, String otp) {
        int[] boxes = {R.id.edit_otp, R.id.edit_otp_2, R.id.edit_otp_3, R.id.edit_otp_4};
        for (int i = 0; i < 4; i++) {
            type(screen, boxes[i], otp.substring(i, i + 1));
        }
        screen.findViewById(R.id.search_fab).performClick();
    }

    @Test
    public void signUpWithOtpLandsOnProfileTab() throws Exception {
        // Ten digits are typed and the test expects them passed on with 91 in front, e.g.
        // 9876500001 becomes 919876500001.
        Intent toName = enterMobile("9876500001");
        assertEquals(EnterNameActivity.class.getName(), toName.getComponent().getClassName());
        assertEquals("919876500001", toName.getStringExtra("Mobile"));

        EnterNameActivity name = start(EnterNameActivity.class, toName);
        // The terms link must open the web view titled "Terms of Use"; next() removes that intent,
        // so the later next() sees only the OTP screen.
        name.findViewById(R.id.hyper_terms).performClick();
        assertEquals("Terms of Use", next(name, WebViewActivity.class).getStringExtra("Title"));
        // Submitting with both name fields empty must show the invalid_mobile view as the error
        // and start nothing.
        name.findViewById(R.id.fab).performClick();
        assertEquals(View.VISIBLE, name.findViewById(R.id.invalid_mobile).getVisibility());
        type(name, R.id.first_edit, "Asha");
        type(name, R.id.second_edit, "Rao");
        name.findViewById(R.id.fab).performClick();
        Intent toOtp = next(name, EnterOtpActivityNew.class);
        // The "CreateAccount" action tells the OTP screen it is completing a sign-up rather than a
        // sign-in.
        assertEquals("CreateAccount", toOtp.getAction());

        EnterOtpActivityNew otp = start(EnterOtpActivityNew.class, toOtp);
        // Picks a code certain to differ from the real one: "1111" when the real code is "0000",
        // otherwise "0000", so a real code of 4821 gets 0000 typed first.
        String code = backend.otpFor("919876500001");
        typeOtp(otp, code.equals("0000") ? "1111" : "0000");
        // Waits for the rejection to show before typing the right code, so the two submissions
        // cannot overlap.
        waitUntil(() -> otp.findViewById(R.id.invalid_otp).getVisibility() == View.VISIBLE);
        typeOtp(otp, code);
        Intent toMain = next(otp, MainActivity.class);
        assertTrue(toMain.getBooleanExtra("after_login", false));
        assertTrue(prefs().getBoolean("logged_in", false));
        // The stored user id must be the id the backend gave the new account.
        assertEquals(backend.find("919876500001").userId, prefs().getInt("user_id", 0));

        MainActivity main = start(MainActivity.class, toMain);
        // Coming from login, the landing pager opens on item 2, the profile tab by the test's
        // name; the name view exists only once that page is built, hence the wait for it.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.pager_landing)).getCurrentItem());
        waitUntil(() -> main.findViewById(R.id.user_name) != null);
        assertEquals("Asha Rao", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
    }

    /**
     * Starts the name screen directly with a mobile extra, skipping mobile entry, and submits a
     * filled-in name; the screen is returned so the caller can check what it starts.
     */
    private static EnterNameActivity nameAndGo(String mobile) {
        EnterNameActivity name = start(EnterNameActivity.class, new Intent().putExtra("Mobile", mobile));
        type(name, R.id.first_edit, "Asha");
        type(name, R.id.second_edit, "Rao");
        name.findViewById(R.id.fab).performClick();
        return name;
    }

    /**
     * Assumes a dialog was shown: waits for the latest one to close, then requires the given text
     * as the most recent toast.
     */
    private static void waitForDialogToCloseWith(String toast) throws Exception {
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void codeRequestsThatFailOrAreRefusedEndTheWait() throws Exception {
        // "91123" is too short to be accepted, so the request must end with the invalid-number
        // toast.
        nameAndGo("91123");
        waitForDialogToCloseWith("Invalid mobile number");
        // This number is expected to skip the OTP step and go straight to the create-password
        // screen.
        next(nameAndGo("14155550199"), CreatePasswordActivity.class);
        // A sign-in OTP screen for the bad number; tapping resend must close its dialog with the
        // same refusal.
        EnterOtpActivityNew otp = start(EnterOtpActivityNew.class, new Intent("SignInAccount").putExtra("Mobile", "91123"));
        otp.findViewById(R.id.resend_text).performClick();
        waitForDialogToCloseWith("Invalid mobile number");

        // Outage -1 is expected to end the code request with the no-internet message;
        // bindChatService puts outage back to 0 before the next test.
        backend.outage = -1;
        nameAndGo("919876500009");
        waitForDialogToCloseWith(context().getString(R.string.internet_not_working));
        // Under the outage, resend is only required to close its dialog; no toast is checked.
        otp.findViewById(R.id.resend_text).performClick();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void signInWithPasswordRefusesAWrongOne() throws Exception {
        // An account with a password makes the mobile screen route to the password screen.
        backend.addAccount("919876500002", "Ravi", "secret1");
        Intent toPassword = enterMobile("9876500002");
        assertEquals(EnterPasswordActivity.class.getName(), toPassword.getComponent().getClassName());

        EnterPasswordActivity password = start(EnterPasswordActivity.class, toPassword);
        // On this screen the password field carries the id mobile_no_edit.
        type(password, R.id.mobile_no_edit, "wrong1");
        password.findViewById(R.id.fab).performClick();
        waitUntil(() -> password.findViewById(R.id.invalid_password).getVisibility() == View.VISIBLE);
        // A wrong password must leave the user logged out.
        assertFalse(prefs().getBoolean("logged_in", false));

        type(password, R.id.mobile_no_edit, "secret1");
        password.findViewById(R.id.fab).performClick();
        next(password, MainActivity.class);
        assertEquals("Ravi", prefs().getString("user_name", ""));
        // Success stores the account name and some auth token; the token's value is not checked.
        assertNotNull(prefs().getString("auth_token", null));
    }

    @Test
    public void signInByOtpThenSetsAPassword() throws Exception {
        // With a null password, this known number is sent to OTP sign-in, after which the app asks
        // for a new password.
        backend.addAccount("919876500003", "Meena", null);
        Intent toOtp = enterMobile("9876500003");
        assertEquals("SignInAccount", toOtp.getAction());

        EnterOtpActivityNew otp = start(EnterOtpActivityNew.class, toOtp);
        typeOtp(otp, backend.otpFor("919876500003"));
        Intent toPassword = next(otp, CreatePasswordActivity.class);

        CreatePasswordActivity create = start(CreatePasswordActivity.class, toPassword);
        type(create, R.id.password_edit, "newpass1");
        type(create, R.id.confirm_password_edit, "newpass1");
        create.findViewById(R.id.fab).performClick();
        next(create, MainActivity.class);
        // The new password must reach the backend, and the app must record that one now exists.
        assertEquals("newpass1", backend.find("919876500003").password);
        assertTrue(prefs().getBoolean("password_exists", false));
    }

    @Test
    public void emailAndPasswordChanges() throws Exception {
        // signedIn gives a new account the password "secret1", which the change below supplies as
        // the old one.
        StubBackend.Account account = signedIn("919876500004", "Kiran");
        EnterEmailActivity email = start(EnterEmailActivity.class, new Intent());
        type(email, R.id.email_edit, "not-an-email");
        email.findViewById(R.id.fab).performClick();
        // A malformed address shows the error and the screen stays; with a valid one, the screen
        // finishing marks the save as done.
        assertEquals(View.VISIBLE, email.findViewById(R.id.invalid_email).getVisibility());
        type(email, R.id.email_edit, "kiran@example.com");
        email.findViewById(R.id.fab).performClick();
        waitUntil(email::isFinishing);
        assertEquals("kiran@example.com", account.email);
        // Both the backend account and the stored email must hold the new address.
        assertEquals("kiran@example.com", prefs().getString("user_email_id", ""));

        ChangePasswordActivity change = start(ChangePasswordActivity.class, new Intent());
        type(change, R.id.password_edit_old, "secret1");
        type(change, R.id.password_edit_new, "better22");
        type(change, R.id.password_edit_confirm, "better22");
        change.findViewById(R.id.fab).performClick();
        // The screen finishing signals the change went through; the backend must then hold the new
        // password.
        waitUntil(change::isFinishing);
        assertEquals("better22", account.password);
    }

    @Test
    public void profilePhotoIsUploadedAndStored() throws Exception {
        StubBackend.Account account = signedIn("919876500005", "Lata");
        // Writes a real 8×8 PNG to the cache folder so the picked-picture result has an image file
        // to point at.
        File picture = new File(context().getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        ActivityController<EditProfileActivity> screen = Robolectric.buildActivity(EditProfileActivity.class,
                new Intent(context(), EditProfileActivity.class)).setup();
        // Storage permission is granted on the activity itself before picking.
        shadowOf(screen.get()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The change-photo link opens a dialog whose gallery choice starts the picker; that intent
        // is kept to answer later.
        screen.get().findViewById(R.id.change_pic_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.galleryLayout).performClick();
        Intent gallery = shadowOf(screen.get()).getNextStartedActivity();
        // The screen is made anew while the gallery is open.
        EditProfileActivity edit = screen.recreate().get();
        // The picker result, carrying the file's URI, goes to the new instance, which must still
        // accept it and move on to cropping.
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(edit).getNextStartedActivity();
        // The picked image is next handed to the crop library's screen.
        assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.getComponent().getClassName());
        // An empty OK result from the crop screen is enough to start the upload.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The upload runs asynchronously, so this waits for a non-empty stored URL and then
        // requires it to equal the photo the backend recorded.
        waitUntil(() -> !prefs().getString("photo_url", "").isEmpty());
        assertEquals(account.photo, prefs().getString("photo_url", ""));
    }

    @Test
    public void olderOtpScreenRegistersAndEditsAccounts() throws Exception {
        // The older OTP screen takes a lowercase "createAccount" action with the whole
        // registration in extras.
        Intent register = new Intent("createAccount").putExtra("email", "neha@example.com").putExtra("mobile", "919876500007")
                .putExtra("salutation", "Ms.").putExtra("name", "Neha Jain").putExtra("password", "pass777").putExtra("country_code", "91");
        EnterOtpActivity otp = start(EnterOtpActivity.class, register);
        // Typing the code the backend sent into the single box is enough to submit; no button is
        // clicked.
        type(otp, R.id.edit_otp, backend.sendOtp("919876500007"));
        next(otp, MainActivity.class);
        assertEquals("pass777", backend.find("919876500007").password);
        assertEquals("Neha Jain", prefs().getString("user_name", ""));

        // The "editAccount" action changes password and mobile together; the code goes to the new
        // number.
        Intent edit = new Intent("editAccount").putExtra("password_old", "pass777").putExtra("password_new", "pass888")
                .putExtra("mobile", "919876500008").putExtra("country_code", "91");
        EnterOtpActivity verify = start(EnterOtpActivity.class, edit);
        type(verify, R.id.edit_otp, backend.sendOtp("919876500008"));
        waitUntil(verify::isFinishing);
        assertEquals("pass888", backend.find("919876500008").password);
        // The new mobile must reach both the backend and the stored preferences.
        assertEquals("919876500008", prefs().getString("mobile_no", ""));
    }

    @Test
    public void logoutResetsAndShowsSignIn() throws Exception {
        signedIn("919876500006", "Uma");
        // Puts a chat row in place so logout can be shown to empty the ChatList table.
        DBInterface.execSql("INSERT INTO ChatList (user_id, user_name) VALUES (7, 'Dr Seven')");
        MainActivity main = start(MainActivity.class, new Intent().putExtra("go_to_profile_tab", true));
        waitUntil(() -> main.findViewById(R.id.profile_list) != null);
        ListView menu = (ListView) main.findViewById(R.id.profile_list);
        // Logout is the last row of the profile menu: with six rows it is position 5.
        int logout = menu.getAdapter().getCount() - 1;
        // performItemClick needs the row's view, so it is built from the adapter for that
        // position.
        menu.performItemClick(menu.getAdapter().getView(logout, null, menu), logout, logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // Logout restarts MainActivity.
        next(main, MainActivity.class);
        assertFalse(prefs().getBoolean("logged_in", true));
        // The default of -1 tells a stored 0 from a missing key, so logout must write the id as 0.
        assertEquals(0, prefs().getInt("user_id", -1));
        Cursor chats = DBInterface.rawQuery("SELECT * FROM ChatList", null);
        assertEquals(0, chats.getCount());
        chats.close();

        // A fresh main screen on the profile tab must show the sign-in button instead of the menu,
        // and that button opens mobile entry marked as coming from sign-in.
        MainActivity after = start(MainActivity.class, new Intent().putExtra("go_to_profile_tab", true));
        waitUntil(() -> after.findViewById(R.id.sign_in_button) != null);
        assertNull(after.findViewById(R.id.profile_list));
        after.findViewById(R.id.sign_in_button).performClick();
        assertEquals("signin", next(after, EnterMobileActivity.class).getStringExtra("from"));
    }
}
