/*
 * Shows a yes/no confirmation whose message and confirm action both depend on the WhichConfirm
 * value passed to a constructor. Each of the four constructors fills a different subset of fields:
 * a plain listener, a plain listener with custom text, a DialogButtonListener2 with a doctor id,
 * or a RetroResponseListener with a doctor id. onClick later reads whichever field its mode
 * expects. For callConfirm and callbackConfirm, onCreate may also show a wallet radio group, and
 * picking a wallet writes to shared preferences. Every button click ends by dismissing the dialog.
 */
package com.obrirex.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obrirex.R;
import com.obrirex.http.RetroCallback;
import com.obrirex.utils.Constants;
import com.obrirex.utils.Utils;

public class CustomConfirmActionDialog extends Dialog implements View.OnClickListener {

    /**
     * Used for resources, shared preferences and Utils.makeActualCall, so it must stay valid for
     * the dialog's lifetime.
     */
    Context context;
    DialogButtonListener dialogButtonListener;
    DialogButtonListener2 dialogButtonListener2;
    WhichConfirm whichConfirm;
    FrameLayout dialog_frame;
    private String customText;
    private RadioGroup radio_wallet_buttons;
    private RadioButton radio_citrus,radio_paytm;
    private Spinner wallet_spinner;
    RetroCallback.RetroResponseListener mRetroResponseListener;
    /**
     * Stays 0 when one of the constructors that take no doctor id is used.
     */
    int doctor_id;

    /**
     * Each value has its own branch in onCreate, which picks the message, and in onClick, which
     * picks the confirm action.
     */
    public enum WhichConfirm {
        logoutConfirm, callConfirm, userBlockConfirm, exitConfirm, callbackConfirm ,doctorCallConfirm,paytmRemoveConfirm, citrusRemoveConfirm
    }

    /**
     * For modes whose confirm calls onButtonClick() without arguments: logoutConfirm, exitConfirm,
     * userBlockConfirm and the two wallet removals.
     */
    public CustomConfirmActionDialog(Context context, WhichConfirm whichConfirm, DialogButtonListener dialogButtonListener) {
        super(context);
        this.context = context;
        this.whichConfirm = whichConfirm;
        this.dialogButtonListener = dialogButtonListener;
    }

    /**
     * For callbackConfirm, whose confirm hands doctor_id back through DialogButtonListener2; no
     * other constructor sets that listener.
     */
    public CustomConfirmActionDialog(Context context, WhichConfirm whichConfirm, DialogButtonListener2 dialogButtonListener, int doctor_id) {
        super(context);
        this.context = context;
        this.whichConfirm = whichConfirm;
        this.dialogButtonListener2 = dialogButtonListener;
        this.doctor_id = doctor_id;
    }

    /**
     * customText is read only by userBlockConfirm, where it is inserted into the message; string
     * concatenation turns a null into the text "null".
     */
    public CustomConfirmActionDialog(Context context, WhichConfirm whichConfirm, DialogButtonListener dialogButtonListener, String customText) {
        super(context);
        this.context = context;
        this.whichConfirm = whichConfirm;
        this.dialogButtonListener = dialogButtonListener;
        this.customText = customText;
    }

    /**
     * For callConfirm and doctorCallConfirm, which pass this listener and doctor_id to
     * Utils.makeActualCall.
     */
    public CustomConfirmActionDialog(Context context, WhichConfirm whichConfirm, RetroCallback.RetroResponseListener retroResponseListener, int doctor_id) {
        super(context);
        this.context = context;
        this.whichConfirm = whichConfirm;
        this.mRetroResponseListener = retroResponseListener;
        this.doctor_id = doctor_id;

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.action_confirm_dialog);
        // A transparent window background leaves only the layout's own drawing visible around the
        // content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_frame=(FrameLayout)findViewById(R.id.dialog_frame);
        TextView contentText = (TextView) findViewById(R.id.content_text);

        // This default survives only when whichConfirm is null, because every enum value replaces
        // it below.
        String contentMsg = context.getResources().getString(R.string.sign_in_dialog_text);
        radio_wallet_buttons=(RadioGroup)findViewById(R.id.radio_wallet_buttons);
        radio_citrus=(RadioButton)findViewById(R.id.radio_citrus);
        radio_paytm=(RadioButton)findViewById(R.id.radio_paytm);

        // Stores the chosen wallet by the button's position in the group: the first child stores
        // CITRUS and the second PAYTM. Reordering the radio buttons in the layout changes the stored
        // value. An index of -1 or above 1 stores nothing. commit() writes synchronously.
        radio_wallet_buttons.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The switch works on the button's position in the group rather than on its id.
                View radioButton = radio_wallet_buttons.findViewById(checkedId);
                int index = radio_wallet_buttons.indexOfChild(radioButton);

                switch (index) {
                    case 0: // first button

                        SharedPreferences.Editor editor=context.getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).edit();
                        editor.putInt("selected_wallet",Constants.WALLET_ID.CITRUS);
                        editor.commit();

                        break;
                    case 1: // second button

                        SharedPreferences.Editor editor2=context.getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).edit();
                        editor2.putInt("selected_wallet",Constants.WALLET_ID.PAYTM);
                        editor2.commit();

                        break;
                }
            }
        });



        if (whichConfirm == WhichConfirm.logoutConfirm) {
            contentMsg = context.getResources().getString(R.string.logout_confirm);
        } else if (whichConfirm == WhichConfirm.callConfirm) {
            contentMsg = context.getResources().getString(R.string.call_confirm);

            // The wallet choice appears only when both login flags are true. The frame grows to
            // 300x150 dp so the radio group fits. setChecked on the Paytm button fires the
            // listener registered above, so PAYTM is stored as soon as the dialog opens.
            if(context.getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getBoolean("paytm_wallet_login",false)
                    && context.getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getBoolean("wallet_login",false) ){

                dialog_frame.setLayoutParams(new FrameLayout.LayoutParams( (int)Utils.convertDpToPixel(300,context),
                        (int)Utils.convertDpToPixel(150,context)));
                radio_wallet_buttons.setVisibility(View.VISIBLE);
                radio_paytm.setChecked(true);
            }


        } else if (whichConfirm == WhichConfirm.doctorCallConfirm) {
            contentMsg = context.getResources().getString(R.string.call_to_patient_confirm);
        } else if (whichConfirm == WhichConfirm.userBlockConfirm) {
            // For example, a customText of Sam gives "Sure you want to block Sam?".
            contentMsg = "Sure you want to block " + customText+"?";
        } else if (whichConfirm == WhichConfirm.exitConfirm) {
            contentMsg = context.getResources().getString(R.string.exit_app);
        } else if (whichConfirm == WhichConfirm.callbackConfirm) {
            contentMsg = context.getResources().getString(R.string.callback_confirm);

            // This mirrors the callConfirm branch, except the frame is 163 dp high instead of 150.
            if(context.getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getBoolean("paytm_wallet_login",false)
                    && context.getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getBoolean("wallet_login",false) ){

                radio_wallet_buttons.setVisibility(View.VISIBLE);
                radio_paytm.setChecked(true);
                dialog_frame.setLayoutParams(new FrameLayout.LayoutParams( (int)Utils.convertDpToPixel(300,context),
                        (int)Utils.convertDpToPixel(163,context)));
            }

        }else if (whichConfirm == WhichConfirm.paytmRemoveConfirm) {
            contentMsg = context.getResources().getString(R.string.wallet_remove_paytm_confirm);
        }
        else if (whichConfirm == WhichConfirm.citrusRemoveConfirm) {
            contentMsg = context.getResources().getString(R.string.wallet_remove_citrus_confirm);
        }

        contentText.setText(contentMsg);

        RelativeLayout confirmButton=(RelativeLayout)findViewById(R.id.confirm_button);
        RelativeLayout cancelButton=(RelativeLayout)findViewById(R.id.cancel_button);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button runs a mode action; cancel and unknown ids fall through to
        // dismiss.
        switch (v.getId()) {
            case R.id.confirm_button:

                if (whichConfirm == WhichConfirm.logoutConfirm)
                {
                    dialogButtonListener.onButtonClick();
                }
                else if (whichConfirm == WhichConfirm.callConfirm)
                {
                    // callConfirm and doctorCallConfirm differ only in the final boolean passed to
                    // makeActualCall.
                    Utils.makeActualCall(context,mRetroResponseListener,doctor_id,true);
                }
                else if (whichConfirm == WhichConfirm.doctorCallConfirm)
                {
                    Utils.makeActualCall(context, mRetroResponseListener, doctor_id, false);
                }
                else if (whichConfirm == WhichConfirm.userBlockConfirm)
                {
                    dialogButtonListener.onButtonClick();
                }
                else if (whichConfirm == WhichConfirm.exitConfirm)
                {
                    dialogButtonListener.onButtonClick();
                }
                else if (whichConfirm == WhichConfirm.callbackConfirm)
                {
                    // Returns the doctor id given to the constructor.
                    dialogButtonListener2.onButtonClick(doctor_id);
                }
                else if (whichConfirm == WhichConfirm.paytmRemoveConfirm)
                {
                    dialogButtonListener.onButtonClick();
                }
                else if (whichConfirm == WhichConfirm.citrusRemoveConfirm)
                {
                    dialogButtonListener.onButtonClick();

                }
                break;
            case R.id.cancel_button:
                break;

            default:
                break;
        }
        // Runs after the listener or call, so the dialog closes on every click.
        dismiss();
    }

    public interface DialogButtonListener {
        void onButtonClick();
    }

    /**
     * Used by callbackConfirm to receive the stored doctor id.
     */
    public interface DialogButtonListener2 {
        void onButtonClick(int doctor_id);
    }
}
