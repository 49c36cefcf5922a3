/*
 * Shows the user's name, mobile number, email and photo from shared preferences, and lets the user
 * change the photo, set or change the password, and register an email. A photo change runs as a
 * chain. The chooser dialog calls onChooserClick, which names the target files and starts the
 * gallery or camera. onActivityResult then writes the picked image into the outgoing file and
 * starts a square crop on that same file. When the crop returns, uploadImage sends the file, and
 * Retrofit delivers the reply to onResponse. The file Uris live in static fields so they outlast a
 * recreated activity, and a successful upload stores the new photo URL and makes Back return
 * RESULT_OK.
 */
package com.obrirex.activities;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obrirex.R;
import com.obrirex.http.HttpConstants;
import com.obrirex.http.RetroCallback;
import com.obrirex.http.model.UploadImageResponse;
import com.obrirex.ui.CustomPicChooserDialog;
import com.obrirex.utils.AppApplication;
import com.obrirex.utils.Constants;
import com.obrirex.utils.Utils;
import com.soundcloud.android.crop.Crop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Host for editing the profile. Request codes come from Constants.ActivityRequestCode, plus
 * Crop.REQUEST_CROP. Upload responses arrive through onResponse as UPLOAD_IMAGE.
 */
public class EditProfileActivity<T> extends AppCompatActivity implements View.OnClickListener, CustomPicChooserDialog.PicChooserResponseListener, RetroCallback.RetroResponseListener<T> {
    /**
     * Uri of the file that receives the picked image and the crop; it is both the crop's source
     * and its output, and onCreate rebuilds mOutgoingFile from it.
     */
    private static Uri mOutgoingImageUri;
    /**
     * Name part of mOutgoingFile, set together with the Uri in onChooserClick.
     */
    private static String mOutgoingImageName;
    private static long cameraOpenTimeStamp;
    /**
     * Starts as the temp_ file beside the outgoing file; after a camera result
     * onCaptureImageResult repoints it at the JPEG it wrote, which decodeFile then reads. It is
     * set together with mOutgoingImageUri, so onCreate can read it whenever that Uri is non-null.
     */
    private static Uri tempFileUri;
    /**
     * Preferences named Constants.SP_NAME, source of every profile value shown here and of the
     * auth token.
     */
    SharedPreferences sharedPreferences;
    @BindView(R.id.change_pic_text)
    TextView change_pic_text;
    @BindView(R.id.set_pwd)
    TextView set_pwd;
    @BindView(R.id.chnge_pwd)
    TextView chnge_pwd;
    @BindView(R.id.register_mail)
    TextView register_mail;
    @BindView(R.id.info_icon)
    ImageView info_icon;
    @BindView(R.id.email_text)
    TextView email_text;
    @BindView(R.id.name_text)
    TextView name_text;
    @BindView(R.id.mobile_text)
    TextView mobile_text;
    Dialog dialog;
    Dialog dialogwaiting;
    /**
     * File onCaptureImageResult writes the camera bitmap to.
     */
    File destination;
    private File mOutgoingFile;
    private File tempFile;
    private ImageView imageUpload;
    /**
     * Set only by a status 1 upload reply; onBackPressed turns it into RESULT_OK.
     */
    private boolean profilePicUpdated = false;
    private String profilePicUrl;
    private ProgressDialog progressBar;
    /**
     * Each enqueued call is added so onDestroy can cancel it; onDestroy sets the list to null
     * afterwards.
     */
    private List<Call> retroCallList = new ArrayList<>();

    /**
     * Binds the views, restores the file handles, then fills the screen from preferences. An empty
     * stored email shows the Register link instead of the address, and password_exists, defaulting
     * to true, picks between Change Password and Set Password.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        ButterKnife.bind(this);
        // The image names are static and outlive a screen recreated while the camera or gallery
        // was open, so its files are found again from them.
        if (mOutgoingImageUri != null) {
            mOutgoingFile = new File(mOutgoingImageUri.getPath());
            tempFile = new File(tempFileUri.getPath());
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns the toolbar set on the line before, so setSupportActionBar
        // must run first for actionBar to be non-null.
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("Edit profile");
        actionBar.setDisplayHomeAsUpEnabled(true);

        sharedPreferences = getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE);
        // Each link label gets an UnderlineSpan from 0 to its full length, so the whole text is
        // underlined.
        SpannableString content = new SpannableString("Set Password");
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        set_pwd.setText(content);
        SpannableString registerMailText = new SpannableString("Register your Email Id");
        registerMailText.setSpan(new UnderlineSpan(), 0, registerMailText.length(), 0);
        register_mail.setText(registerMailText);
        SpannableString changePasswordText = new SpannableString("Change Password");
        changePasswordText.setSpan(new UnderlineSpan(), 0, changePasswordText.length(), 0);
        chnge_pwd.setText(changePasswordText);
        SpannableString changePictureText = new SpannableString("Change Picture");
        changePictureText.setSpan(new UnderlineSpan(), 0, changePictureText.length(), 0);
        change_pic_text.setText(changePictureText);

        WebView view = new WebView(this);
        view.setVerticalScrollBarEnabled(false);
        view.setEnabled(false);
        view.setFocusable(false);
        view.setClickable(false);

        imageUpload = (ImageView) findViewById(R.id.image_upload);
        profilePicUrl = sharedPreferences.getString("photo_url", "");
        Utils.loadCircularProfileImage(EditProfileActivity.this, profilePicUrl, imageUpload);
        name_text.setText(sharedPreferences.getString("user_name", ""));
        // The stored number is shown after a plus sign, e.g. stored 441234 shows +441234; with no
        // stored number only + is shown.
        mobile_text.setText("+" + sharedPreferences.getString("mobile_no", ""));
        change_pic_text.setOnClickListener(this);
        set_pwd.setOnClickListener(this);
        register_mail.setOnClickListener(this);
        chnge_pwd.setOnClickListener(this);
        String email = sharedPreferences.getString("user_email_id", "");
        // An empty string, also the default, means no email is registered.
        if (!email.equals("")) {
            email_text.setText(email);
            register_mail.setVisibility(View.GONE);
            info_icon.setVisibility(View.INVISIBLE);
        } else {
            email_text.setVisibility(View.GONE);
            register_mail.setVisibility(View.VISIBLE);
            info_icon.setVisibility(View.INVISIBLE);
        }
        // A missing key counts as true, so Change Password shows.
        boolean passw_exist = sharedPreferences.getBoolean("password_exists", true);
        if (passw_exist) {
            chnge_pwd.setVisibility(View.VISIBLE);
            set_pwd.setVisibility(View.GONE);
        } else {
            chnge_pwd.setVisibility(View.GONE);
            set_pwd.setVisibility(View.VISIBLE);
        }

        info_icon.setOnClickListener(this);
    }

    /**
     * Routes taps by view id. The photo link needs a connection and the storage permission before
     * the chooser opens; without the permission it only asks, and onRequestPermissionsResult opens
     * the chooser on grant.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.change_pic_text) {
            if (!Utils.checkForInternet()) {
                Toast.makeText(EditProfileActivity.this, "Need internet connection to upload photo", Toast.LENGTH_SHORT).show();
            } else {
                if (ContextCompat.checkSelfPermission(EditProfileActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // The request code must match the case in onRequestPermissionsResult, which
                    // opens the chooser once the permission is granted.
                    ActivityCompat.requestPermissions(EditProfileActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.PERMISSION_ID.MY_PERMISSIONS_REQUEST_ACCESS_STORAGE);
                } else {
                    CustomPicChooserDialog customPicChooserDialog = new CustomPicChooserDialog(EditProfileActivity.this, CustomPicChooserDialog.ImageUploadPurpose.editProfile, this);
                    customPicChooserDialog.show();
                }
            }
        } else if (v.getId() == R.id.set_pwd) {
            Intent nextActivity = new Intent(EditProfileActivity.this, CreatePasswordActivity.class);
            nextActivity.setAction("from_edit_profile");
            nextActivity.putExtra("Mobile", getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getString("mobile_no", ""));
            // Returns to onActivityResult, which swaps Set Password for Change Password on
            // success.
            startActivityForResult(nextActivity, Constants.ActivityRequestCode.CREATE_PASSWORD, ActivityOptionsCompat.makeSceneTransitionAnimation(this, set_pwd, "set_pwd").toBundle());

        } else if (v.getId() == R.id.register_mail) {
            Intent nextActivity = new Intent(EditProfileActivity.this, EnterEmailActivity.class);
            // Returns to onActivityResult, which reads the saved email back from
            // preferences.
            startActivityForResult(nextActivity, Constants.ActivityRequestCode.CHANGE_EMAIL_INTENT, ActivityOptionsCompat.makeSceneTransitionAnimation(this, register_mail, "email").toBundle());
        } else if (v.getId() == R.id.chnge_pwd) {
            // Started without a result code, so nothing on this screen changes when it returns.
            Intent nextActivity = new Intent(EditProfileActivity.this, ChangePasswordActivity.class);
            ActivityOptionsCompat options = ActivityOptionsCompat.
                    makeSceneTransitionAnimation(this, chnge_pwd, "change_pwd");
            startActivity(nextActivity, options.toBundle());
        } else if (v.getId() == R.id.info_icon) {

        }


    }

    /**
     * Called by the chooser dialog with the picked option. It first names a fresh pair of files in
     * the outgoing directory, e.g. user 42 at millis 1234 gives 42-ProfilePic-1234.jpg and
     * temp_42-ProfilePic-1234.jpg; a missing user_id gives 0. Only File and Uri objects are made
     * here, no files are written.
     */
    @Override
    public void onChooserClick(int option) {
        String fileName = getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getInt("user_id", 0) + "-ProfilePic-" +
                System.currentTimeMillis() + ".jpg";

        File outgoingDirectory = Utils.getOutgoingDirectory(this.getApplicationContext());
        mOutgoingFile = new File(outgoingDirectory, fileName);
        // Stored in static fields before the other app starts, because onActivityResult and a
        // recreated onCreate both read them.
        mOutgoingImageUri = Uri.fromFile(mOutgoingFile);
        mOutgoingImageName = mOutgoingFile.getName();

        tempFile = new File(outgoingDirectory, "temp_" + fileName);
        tempFileUri = Uri.fromFile(tempFile);

        // An option other than GALLERY or CAMERA names the files but starts nothing.
        if (option == Constants.PicDialogOption.GALLERY) {

            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // The user picks any app that returns an image; its content Uri comes back under
            // REQUEST_GALLERY.
            startActivityForResult(Intent.createChooser(intent, "Select File"), Constants.ActivityRequestCode.REQUEST_GALLERY);

        } else if (option == Constants.PicDialogOption.CAMERA) {
            // No output Uri is put on the intent, so the camera returns its bitmap in the "data"
            // extra, which onCaptureImageResult saves.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                cameraOpenTimeStamp = System.currentTimeMillis();


                startActivityForResult(intent, Constants.ActivityRequestCode.REQUEST_CAMERA);
            } catch (ActivityNotFoundException e) {
                // No Camera App present
                Log.d("Cannot take picture", "cannot take picture", e);
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retval;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up acts like Back: the caller receives RESULT_OK only when the photo changed.
                onBackPressed();    // close this Activity
                retval = true;
                break;
            default:
                retval = super.onOptionsItemSelected(item);
        }
        return retval;
    }

    /**
     * Without a successful upload no result is set, so the caller gets the default
     * RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        if (profilePicUpdated) {
            setResult(RESULT_OK, new Intent());
        }
        super.onBackPressed();
    }

    /**
     * Drives the photo chain and refreshes the screen after child screens return. Gallery and
     * camera images go through Utils.decodeFile with 400, 400 into mOutgoingFile, then a square
     * crop reads and writes that same Uri; the crop's result comes back here as Crop.REQUEST_CROP.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results reach this switch. Any other result for gallery, camera or crop
        // deletes the prepared files.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Constants.ActivityRequestCode.REQUEST_GALLERY:
                    // If decoding or starting the crop throws, the error is printed and no crop or
                    // upload follows.
                    Uri mGalleryImageCaptureUri = data.getData();
                    try {

                        Utils.decodeFile(mGalleryImageCaptureUri, mOutgoingFile, 400, 400);
                        Crop.of(mOutgoingImageUri, mOutgoingImageUri).asSquare().start(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case Constants.ActivityRequestCode.REQUEST_CAMERA:
                    // Must run before decodeFile: it writes the camera bitmap and repoints
                    // tempFileUri, which the next line reads. If the write fails, tempFileUri
                    // still names the unwritten temp_ file.
                    onCaptureImageResult(data);
                    Utils.decodeFile(tempFileUri, mOutgoingFile, 400, 400);
                    Crop.of(mOutgoingImageUri, mOutgoingImageUri).asSquare().start(this);

                    break;
                case Crop.REQUEST_CROP:
                    // The crop wrote over mOutgoingFile, so the upload sends the cropped image.
                    uploadImage();
                    break;
                case Constants.ActivityRequestCode.CREATE_PASSWORD:
                    if (resultCode == RESULT_OK) {
                        set_pwd.setVisibility(View.GONE);
                        chnge_pwd.setVisibility(View.VISIBLE);
                    }
                    break;
                case Constants.ActivityRequestCode.CHANGE_EMAIL_INTENT:
                    if (resultCode == RESULT_OK) {
                        // EnterEmailActivity saves the address to preferences before finishing
                        // with RESULT_OK, so it is read back from there.
                        email_text.setText(sharedPreferences.getString("user_email_id", ""));

                        email_text.setVisibility(View.VISIBLE);
                        register_mail.setVisibility(View.GONE);
                        info_icon.setVisibility(View.INVISIBLE);
                    }
                    break;
                case Constants.ActivityRequestCode.EDIT_PROFILE_ACTIVITY:
                    if (resultCode == RESULT_OK) {
                        Intent intent = new Intent();
                        // Passes success on to this screen's caller and closes it.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
            }
        } else if (requestCode == Constants.ActivityRequestCode.REQUEST_CAMERA || requestCode == Constants.ActivityRequestCode.REQUEST_GALLERY ||
                requestCode == Crop.REQUEST_CROP) {
            if (tempFile != null && tempFile.exists()) {
                try {
                    tempFile.delete();
                } catch (Exception e) {

                }
            }
            // After a cancelled crop this file may already hold the decoded image, so it is
            // removed too.
            if (mOutgoingFile != null && mOutgoingFile.exists()) {
                try {
                    mOutgoingFile.delete();
                } catch (Exception e) {

                }
            }
        }

    }

    /**
     * Saves the bitmap from the result's "data" extra as a JPEG at quality 90 in the external
     * storage root, named by the current millis, e.g. 1234.jpg. It then points tempFileUri at that
     * file. An IO error is only printed and leaves tempFileUri unchanged.
     */
    private void onCaptureImageResult(Intent data) {
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        destination = new File(Environment.getExternalStorageDirectory(),
                System.currentTimeMillis() + ".jpg");
        FileOutputStream fo;
        try {
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
            fo.close();
            // Set only after the write and close succeed, so decodeFile never reads a half-written
            // file through this Uri.
            tempFileUri = Uri.fromFile(destination);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Only the UPLOAD_IMAGE branch reads the body. Status 1 saves the returned URL under
     * photo_url, shows it and sets profilePicUpdated. Any other status leaves the old picture and
     * shows no message. The progress dialog is hidden in both cases.
     */
    @Override
    public void onResponse(Response<T> response, int requestID) {
        // The response is cast without a check. Request id UPLOAD_IMAGE is the only one handled,
        // and it must be an UploadImageResponse.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (requestID == HttpConstants.ApiRequestCodes.UPLOAD_IMAGE) {
            Response<UploadImageResponse> responseModel = (Response<UploadImageResponse>) response;
            int status = responseModel.body().getStatus();
            if (status == 1) {
                Toast.makeText(EditProfileActivity.this, "Profile Image Updated", Toast.LENGTH_LONG).show();
                profilePicUpdated = true;
                SharedPreferences.Editor editor = getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).edit();
                editor.putString("photo_url", responseModel.body().getPhoto());
                // commit writes synchronously, so the new URL is stored before the image loads.
                editor.commit();
                Utils.loadCircularProfileImage(EditProfileActivity.this, responseModel.body().getPhoto(), imageUpload);
            }
            if (progressBar != null)
                progressBar.dismiss();

        }
    }

    /**
     * Runs when no response arrives. It shows a generic error and hides the progress; the prepared
     * files and the old picture stay.
     */
    @Override
    public void onFailure(Throwable t) {
        if (dialog != null) {
            dialog.dismiss();
        }
        Toast.makeText(EditProfileActivity.this, "Sorry, Some Error Occurred!", Toast.LENGTH_LONG).show();
        if (progressBar != null)
            progressBar.dismiss();
    }

    /**
     * Cancels each call this activity enqueued, then nulls the list.
     */
    @Override
    public void onDestroy() {
        for (Call call : retroCallList) {
            call.cancel();
        }
        retroCallList = null;
        super.onDestroy();
    }

    /**
     * Shows a cancelable progress dialog and posts mOutgoingFile with the stored auth_token, empty
     * if none. Cancelling the dialog only hides it; the call goes on. The file is passed twice:
     * once as a plain RequestBody and once inside the form part.
     */
    private void uploadImage() {

        progressBar = new ProgressDialog(this);
        progressBar.setCancelable(true);
        progressBar.setMessage("Uploading Profile Image ...");
        progressBar.show();

        // MultipartBody.Part is used to send also the actual file name
        RequestBody file =
                RequestBody.create(MediaType.parse("multipart/form-data"), mOutgoingFile);
        // The form field is named photo and carries the name built in onChooserClick, e.g.
        // 42-ProfilePic-1234.jpg.
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("photo", mOutgoingFile.getName(), file);

        RetroCallback<UploadImageResponse> rcb = new RetroCallback<>(this);
        // Id UPLOAD_IMAGE routes the reply to the upload branch of onResponse.
        rcb.setRequestId(HttpConstants.ApiRequestCodes.UPLOAD_IMAGE);
        Call<UploadImageResponse> call = ((AppApplication) getApplication()).getServerApi().uploadImage(
                this.getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getString("auth_token", ""),
                file, body);
        call.enqueue(rcb);

        // Kept after enqueue so onDestroy can cancel it.
        retroCallList.add(call);
    }

    /**
     * Handles only the storage request code; any other code falls through and does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case Constants.PERMISSION_ID.MY_PERMISSIONS_REQUEST_ACCESS_STORAGE: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                    // Passing this activity as the listener sends the user's choice to
                    // onChooserClick, just as the path in onClick does.
                    CustomPicChooserDialog customPicChooserDialog = new CustomPicChooserDialog(EditProfileActivity.this, CustomPicChooserDialog.ImageUploadPurpose.editProfile, EditProfileActivity.this);
                    customPicChooserDialog.show();

                } else {

                    // On denial only this message shows; tapping Change Picture asks again.
                    Toast.makeText(this, "Obrirex needs this permission to change your profile picture", Toast.LENGTH_SHORT).show();

                }
                return;
            }

        }
    }
}
