/*
 * Tells the user they must sign in, either to the app or to the wallet, depending on
 * RedirectPurpose. The login button starts MainActivity for notLoggedInApp or PaytmLoginActivity
 * for notLoggedInWallet. Both login and cancel close the dialog.
 */
package com.obrirex.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrirex.R;
import com.obrirex.activities.MainActivity;
import com.obrirex.activities.PaytmLoginActivity;

public class CustomSignInRedirectDialog extends Dialog implements View.OnClickListener {
    public enum RedirectPurpose {notLoggedInApp, notLoggedInWallet}

    Context context;
    RedirectPurpose redirectPurpose;


    public CustomSignInRedirectDialog(Context context, RedirectPurpose redirectPurpose) {
        super(context);
        this.context = context;
        this.redirectPurpose = redirectPurpose;
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sign_in_redirect_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView contentText = (TextView) findViewById(R.id.content_text);

        // This default is kept only when redirectPurpose is null; notLoggedInApp sets the same
        // string again.
        String contentMsg = context.getResources().getString(R.string.sign_in_dialog_text);

        if (redirectPurpose == RedirectPurpose.notLoggedInApp) {
            contentMsg = context.getResources().getString(R.string.sign_in_dialog_text);
        } else if (redirectPurpose == RedirectPurpose.notLoggedInWallet) {
            contentMsg = context.getResources().getString(R.string.sign_in_wallet_text);
        }

        contentText.setText(contentMsg);

        RelativeLayout confirmButton=(RelativeLayout)findViewById(R.id.login_button);

        RelativeLayout cancelButton=(RelativeLayout)findViewById(R.id.cancel_button);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_button:

                if (redirectPurpose == RedirectPurpose.notLoggedInApp){

                    Intent i = new Intent(context, MainActivity.class);
                    // Only the app sign-in path adds the login_redirect extra.
                    i.putExtra("login_redirect", true);
                    // No FLAG_ACTIVITY_NEW_TASK is set, so context is expected to be an Activity
                    // here.
                    context.startActivity(i);

                }else if (redirectPurpose == RedirectPurpose.notLoggedInWallet){
                    Intent i = new Intent(context, PaytmLoginActivity.class);
                    context.startActivity(i);

                }
                break;
            case R.id.cancel_button:
                break;

            default:
                break;
        }
        // Dismisses after a login redirect as well as after cancel.
        dismiss();
    }

    public interface PicChooserResponseListener {
        public void onChooserClick(int option);
    }
}
