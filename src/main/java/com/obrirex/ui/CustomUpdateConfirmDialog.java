/*
 * Shows an update-available message and reports the user's decision as a Constants.CONFIRM_CANCEL
 * value. In suggestUpdate mode, cancel reports CANCEL and closes the dialog. Confirm reports
 * CONFIRM in both modes but does not close the dialog, so closing it is left to the caller.
 */
package com.obrirex.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrirex.R;
import com.obrirex.utils.Constants;

public class CustomUpdateConfirmDialog extends Dialog implements View.OnClickListener {
    public enum RedirectPurpose {suggestUpdate, forceUpdate}

    Context context;
    RedirectPurpose redirectPurpose;
    DialogButtonListener dialogButtonListener;


    public CustomUpdateConfirmDialog(Context context, RedirectPurpose redirectPurpose, DialogButtonListener dialogButtonListener) {
        super(context);
        this.context = context;
        this.redirectPurpose = redirectPurpose;
        this.dialogButtonListener = dialogButtonListener;
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.update_confirm_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView contentText = (TextView) findViewById(R.id.content_text);
        RelativeLayout cancelButton = (RelativeLayout) findViewById(R.id.cancel_button);
        RelativeLayout confirmButton = (RelativeLayout) findViewById(R.id.confirm_button);

        // The text is the same for both purposes; only the button handling differs.
        String contentMsg = context.getResources().getString(R.string.updated_app_available);

        contentText.setText(contentMsg);

        // With forceUpdate the cancel button is hidden and gets no click listener, and neither
        // back nor a tap outside closes the dialog, so 0 can never be reported.
        if(redirectPurpose == RedirectPurpose.suggestUpdate) {
            cancelButton.setOnClickListener(this);
        }else if (redirectPurpose == RedirectPurpose.forceUpdate) {
            cancelButton.setVisibility(View.GONE);
            setCancelable(false);
        }

        // The confirm listener is attached whatever the purpose.
        confirmButton.setOnClickListener(this);
    }

    /**
     * The cancel case is reachable only in suggestUpdate, the only mode that attaches a listener
     * to that button.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_button:
                dialogButtonListener.onButtonClick(Constants.CONFIRM_CANCEL.CANCEL);
                dismiss();
                break;

            case R.id.confirm_button:

                // No dismiss here, so under forceUpdate the dialog stays up until the caller acts.
                dialogButtonListener.onButtonClick(Constants.CONFIRM_CANCEL.CONFIRM);

                break;

            default:
                break;
        }

    }

    /**
     * decision receives Constants.CONFIRM_CANCEL.CANCEL or CONFIRM.
     */
    public interface DialogButtonListener {
        void onButtonClick(int decision);
    }
}
