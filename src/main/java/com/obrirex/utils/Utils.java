/*
 * Several helpers share the preferences file Constants.SP_NAME for the role flags, the auth token
 * and the selected wallet. Calling a doctor takes two steps: makeADoctorCall either sends a friend
 * request or shows a confirmation dialog, and makeActualCall places the call itself. Each network
 * request is enqueued with a RetroCallback whose request id tells the shared listener which reply
 * has arrived.
 */
package com.obrirex.utils;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.obrirex.R;
import com.obrirex.activities.ChatActivity;
import com.obrirex.http.HttpConstants;
import com.obrirex.http.RetroCallback;
import com.obrirex.http.model.CallMadeModel;
import com.obrirex.http.model.FriendRequestSent;
import com.obrirex.ui.CustomConfirmActionDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Static helpers shared by the screens: network and account state, input checks, images, chat
 * files, and the way a call to a doctor is started.
 */
public class Utils {

    /**
     * Reports only that some network is connected, not that the server can be reached; it uses the
     * application context, so callers pass none.
     */
    public static boolean checkForInternet() {
        ConnectivityManager manager = (ConnectivityManager) AppApplication.getStaticContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean checkPlayServices(Activity activity) {
        // Any result other than SUCCESS counts as unavailable, including one the user could fix.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
    }

    /**
     * 0 for an approved doctor, 1 for a doctor awaiting approval, 2 for a user, as
     * Constants.DOCTOR_USER numbers them.
     */
    public static int userOrDoctor(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE);
        // A missing key defaults to "0", so anyone whose is_doctor is not "1", including a fresh
        // install, is treated as a user and approval is not checked.
        if (!sp.getString("is_doctor", "0").equals("1")) {
            return Constants.DOCTOR_USER.USER;
        }
        // For example, is_doctor "1" with is_approved "0" gives PENDING_DOCTOR.
        return sp.getString("is_approved", "0").equals("1") ? Constants.DOCTOR_USER.DOCTOR : Constants.DOCTOR_USER.PENDING_DOCTOR;
    }

    public static int getSoftwareVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean isValid(EditText editText) {
        // Trims first, so a field that holds only spaces is invalid.
        return editText.getText().toString().trim().length() > 0;
    }

    public static boolean isValidEmail(String email) {
        // Null is invalid; otherwise the platform's email pattern must match the whole string.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isValidMobile(String mobile) {
        // Needs exactly ten digits and nothing else, so a number with a country code, a plus sign
        // or spaces fails.
        return mobile != null && mobile.matches("\\d{10}");
    }

    public static boolean isValidPassword(String password) {
        // Only the length is checked: null is rejected, and six or more characters of any kind
        // pass.
        return password != null && password.length() >= 6;
    }

    /**
     * Lets only letters, digits, white space and . , - / into the field.
     */
    public static void restrictSpecialCharectors(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (Character.isLetterOrDigit(c) || Character.isWhitespace(c) || ".,-/".indexOf(c) >= 0) {
                        kept.append(c);
                    }
                }
                // Returning null keeps the inserted text untouched; otherwise only the kept
                // characters are inserted. For example, pasting "a#b" inserts "ab".
                return kept.length() == end - start ? null : kept;
            }
        }});
    }

    public static float convertDpToPixel(float dp, Context context) {
        // density is the scale against a 160 dpi screen, so 8 dp on a screen with density 2.0
        // gives 16 pixels.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * 0 at or above min, 255 at or below max, in proportion between them.
     */
    public static int getAlphaForActionBar(int scrollY, int min, int max) {
        if (scrollY <= min) {
            return 0;
        }
        if (scrollY >= max) {
            return 255;
        }
        // The early returns mean this line only runs when min < scrollY < max, so max - min is
        // positive. For example, min 100, max 300 and scrollY 200 give 255 * 100 / 200 = 127 with
        // integer division.
        return 255 * (scrollY - min) / (max - min);
    }

    public static void loadCircularProfileImage(final Context context, String url, final ImageView imageView) {
        // Glide loads the URL as a centre-cropped bitmap and shows add_pic until it arrives;
        // setResource is overridden so the loaded bitmap is drawn as a circle.
        Glide.with(context).load(url).asBitmap().centerCrop().placeholder(R.drawable.add_pic)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circular = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circular.setCircular(true);
                        imageView.setImageDrawable(circular);
                    }
                });
    }

    /**
     * Writes the image at uri to file as a JPEG no larger than width x height. A failure leaves
     * the file as it was.
     */
    public static void decodeFile(Uri uri, File file, int width, int height) {
        Context context = AppApplication.getStaticContext();
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the image's dimensions into bounds and decodes no pixels.
            bounds.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            // The stream is spent, so it is closed and the URI is opened again for the real
            // decode.
            in.close();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles the sample size while one more halving still leaves both sides at or above
            // the target. For example, a 4000x3000 image with width and height 1000 reaches 2,
            // since 2000 and 1500 both pass; at 4, 3000/4 is 750, so the loop stops and the decode
            // is 2000x1500.
            while (bounds.outWidth / (options.inSampleSize * 2) >= width && bounds.outHeight / (options.inSampleSize * 2) >= height) {
                options.inSampleSize *= 2;
            }
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            // A failed decode gives null and nothing is written; otherwise the file is overwritten
            // as a JPEG at quality 90.
            if (bitmap != null) {
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
            }
        } catch (IOException e) {
            // Errors are only logged, so the caller is not told whether the file was written.
            e.printStackTrace();
        }
    }

    public static File getIncomingDirectory(Context context) {
        return directory(context, "Incoming");
    }

    public static File getOutgoingDirectory(Context context) {
        return directory(context, "Outgoing");
    }

    private static File directory(Context context, String name) {
        // The folder lives under the app's private files directory; mkdirs creates it on first
        // use, and its result is ignored.
        File dir = new File(context.getFilesDir(), name);
        dir.mkdirs();
        return dir;
    }

    /**
     * A chat image's text is its storage key, "/name"; the local file has the bare name.
     */
    public static String getFileNameFromChatText(String chatText) {
        // Takes the text after the last '/', so "/photo.jpg" gives "photo.jpg". Text without any
        // '/' comes back whole, because lastIndexOf returns -1.
        return chatText.substring(chatText.lastIndexOf('/') + 1);
    }

    /**
     * Loads a local image into an ImageView in the background; data is the path it loads.
     */
    public static class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * Stays "" until doInBackground runs; read it through getBitmapWorkerTask to see which
         * path a view's current task is loading.
         */
        public String data = "";
        /**
         * A weak reference, so a view removed from the screen can be collected while decoding
         * runs.
         */
        private final WeakReference<ImageView> imageViewReference;

        public BitmapWorkerTask(ImageView imageView) {
            imageViewReference = new WeakReference<>(imageView);
            // Tagging the view marks this task as the view's latest load. onPostExecute checks the
            // tag, so an older task on a reused view that a newer task has replaced does not draw
            // its bitmap.
            imageView.setTag(this);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            data = params[0];
            // Decodes at full size with no sampling, and gives null if the file cannot be decoded.
            return BitmapFactory.decodeFile(data);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            ImageView imageView = imageViewReference.get();
            if (!isCancelled() && bitmap != null && imageView != null && imageView.getTag() == this) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    public static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        Object tag = imageView == null ? null : imageView.getTag();
        return tag instanceof BitmapWorkerTask ? (BitmapWorkerTask) tag : null;
    }

    /**
     * Identical to chatWithPatient; both open the same chat screen with the same extras.
     */
    public static void chatWithDoctor(Activity activity, String userId, String name, String photoUrl) {
        openChat(activity, userId, name, photoUrl);
    }

    public static void chatWithPatient(Activity activity, String userId, String name, String photoUrl) {
        openChat(activity, userId, name, photoUrl);
    }

    private static void openChat(Activity activity, String userId, String name, String photoUrl) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_name", name);
        intent.putExtra("photo_url", photoUrl);
        activity.startActivity(intent);
    }

    /**
     * A doctor who takes no new users and is not yet a friend gets a friend request (reply
     * SEND_FRIEND_REQUEST). Otherwise the call is confirmed, then placed (reply MAKE_CALL).
     */
    public static void makeADoctorCall(Activity activity, RetroCallback.RetroResponseListener listener, int doctorId,
                                       int isFriend, int allowNewUser) {
        if (!checkForInternet()) {
            Toast.makeText(activity, R.string.make_call_no_internet, Toast.LENGTH_SHORT).show();
        } else if (allowNewUser == 0 && isFriend == 0) {
            Map<String, Object> details = new HashMap<>();
            details.put("doctor_id", doctorId);
            RetroCallback<FriendRequestSent> rcb = new RetroCallback<>(listener);
            // The request id lets the shared listener tell this reply apart from others it
            // handles.
            rcb.setRequestId(HttpConstants.ApiRequestCodes.SEND_FRIEND_REQUEST);
            Call<FriendRequestSent> call = ((AppApplication) activity.getApplication()).getServerApi()
                    .sendFriendRequest(authToken(activity), details);
            call.enqueue(rcb);
        } else {
            // Approved doctors get the doctor variant of the confirmation, while pending doctors
            // and users get the ordinary one.
            CustomConfirmActionDialog.WhichConfirm which = userOrDoctor(activity) == Constants.DOCTOR_USER.DOCTOR
                    ? CustomConfirmActionDialog.WhichConfirm.doctorCallConfirm
                    : CustomConfirmActionDialog.WhichConfirm.callConfirm;
            // The listener and doctor id are handed to the dialog, and this method returns without
            // placing any call.
            new CustomConfirmActionDialog(activity, which, listener, doctorId).show();
        }
    }

    /**
     * Asks the backend to call this phone and the doctor's, paid from the wallet in
     * selected_wallet.
     */
    public static void makeActualCall(Context context, RetroCallback.RetroResponseListener listener, int doctorId,
                                      boolean isEmergency) {
        if (!checkForInternet()) {
            Toast.makeText(context, R.string.make_call_no_internet, Toast.LENGTH_SHORT).show();
            return;
        }
        RetroCallback<CallMadeModel> rcb = new RetroCallback<>(listener);
        rcb.setRequestId(HttpConstants.ApiRequestCodes.MAKE_CALL);
        // Reads the chosen wallet from preferences and falls back to PAYTM when none has been
        // stored.
        int wallet = context.getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getInt("selected_wallet", Constants.WALLET_ID.PAYTM);
        // Gets the server API through the static application context rather than the passed one,
        // so any Context works here.
        Call<CallMadeModel> call = ((AppApplication) AppApplication.getStaticContext()).getServerApi()
                .makeCall(doctorId, wallet, isEmergency ? 1 : 0, authToken(context));
        call.enqueue(rcb);
    }

    /**
     * Reads auth_token from the shared preferences file, or the default when no token has been
     * saved.
     */
    private static String authToken(Context context) {
        return context.getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getString("auth_token", "");
    }

    /**
     * Saves the helpline as a contact, so that calls from it show the app's name.
     */
    public static void updateContact(Activity activity) {
        // Strips a leading "tel:" so that only the bare number is stored in the contact.
        saveContact(activity, activity.getString(R.string.app_name), activity.getString(R.string.helpline_number).replace("tel:", ""));
    }

    /**
     * Saves the line that the backend places calls from, so that those calls show the app's name.
     */
    public static void updateCallingContact(Activity activity) {
        saveContact(activity, activity.getString(R.string.app_name) + " Calls", activity.getString(R.string.calling_number));
    }

    private static void saveContact(Activity activity, String name, String number) {
        // Three inserts are applied as one batch: a raw contact, then its name row and then its
        // phone row.
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // A null account type and name make a device-local contact that is not tied to a sync
        // account.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK).build());
        try {
            // Each call inserts a fresh contact without looking for an earlier one, so calling
            // twice leaves two entries.
            activity.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            // Failures, including a missing contacts permission, are only logged.
            e.printStackTrace();
        }
    }
}
