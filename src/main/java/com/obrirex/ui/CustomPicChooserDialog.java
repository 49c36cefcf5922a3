/*
 * Lets the user pick the camera or the gallery as the image source and reports the choice as a
 * Constants.PicDialogOption value. Whether the choice is reported depends on ImageUploadPurpose:
 * chatAttachment, editProfile and createAccount report it, while registrationProfileEdit reports
 * nothing and only closes the dialog. Any click dismisses the dialog afterwards.
 */
package com.obrirex.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.obrirex.R;
import com.obrirex.utils.Constants;

public class CustomPicChooserDialog extends Dialog implements View.OnClickListener {
    /**
     * The purpose decides in onClick whether the listener is notified at all.
     */
    public enum ImageUploadPurpose {createAccount, editProfile, chatAttachment, registrationProfileEdit}


    Context context;
    PicChooserResponseListener mPicChooserResponseListener;
    ImageUploadPurpose imageUploadPurpose;


    public CustomPicChooserDialog(Context context, ImageUploadPurpose uploadPurpose, PicChooserResponseListener picChooserResponseListener) {
        super(context);
        this.context = context;
        this.imageUploadPurpose = uploadPurpose;
        this.mPicChooserResponseListener = picChooserResponseListener;
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_popup_image_gallery_choser);

        LinearLayout galleryLayout = (LinearLayout) findViewById(R.id.galleryLayout);
        galleryLayout.setOnClickListener(this);

        LinearLayout camLayout = (LinearLayout) findViewById(R.id.cameraLayout);
        camLayout.setOnClickListener(this);

    }

    /**
     * Trace for registrationProfileEdit: it is not chatAttachment, and it is neither editProfile
     * nor createAccount, so neither branch calls the listener and only dismiss runs. The camera
     * and gallery cases are identical apart from the option they send.
     */
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.cameraLayout:

                if (imageUploadPurpose != ImageUploadPurpose.chatAttachment) {
                    if (imageUploadPurpose == ImageUploadPurpose.editProfile ||
                            imageUploadPurpose == ImageUploadPurpose.createAccount) {
                        mPicChooserResponseListener.onChooserClick(Constants.PicDialogOption.CAMERA);
                    }

                } else {
                    mPicChooserResponseListener.onChooserClick(Constants.PicDialogOption.CAMERA);
                }


                break;

            case R.id.galleryLayout:

                if (imageUploadPurpose != ImageUploadPurpose.chatAttachment) {

                    if (imageUploadPurpose == ImageUploadPurpose.editProfile ||
                            imageUploadPurpose == ImageUploadPurpose.createAccount) {
                        mPicChooserResponseListener.onChooserClick(Constants.PicDialogOption.GALLERY);
                    }

                } else {
                    mPicChooserResponseListener.onChooserClick(Constants.PicDialogOption.GALLERY);
                }

                break;

            default:
                break;
        }
        // Runs for every click, whether or not the listener was called.
        dismiss();
    }

    /**
     * option receives Constants.PicDialogOption.CAMERA or GALLERY.
     */
    public interface PicChooserResponseListener {
        public void onChooserClick(int option);
    }
}
