/*
 * Lets the user change their password from three fields: old, new and confirmation. Tapping the
 * floating button validates the input and, if it passes, sends an edit-user request while a
 * loading dialog is shown. The response callback dismisses the dialog before doing anything else.
 * On success the screen reports RESULT_OK to its caller and closes. On a server rejection it shows
 * the server's message, or a fallback chosen by whether an old password was typed.
 */
package com.obrirex.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obrirex.R;
import com.obrirex.http.HttpConstants;
import com.obrirex.http.RetroCallback;
import com.obrirex.http.model.EditUserModel;
import com.obrirex.utils.AppApplication;
import com.obrirex.utils.Constants;
import com.obrirex.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ChangePasswordActivity<T> extends AppCompatActivity implements RetroCallback.RetroResponseListener<T> {

    /**
     * Filled in by ButterKnife.bind, which must run after setContentView so that the view exists.
     */
    @BindView(R.id.change_pwd_layout)
    LinearLayout change_pwd_layout;

    private EditText password_edit_new,password_edit_old,password_edit_confirm;
    /**
     * Captured by checkNSaveOnServer; editUserOnServer later uses pass_old to decide whether to
     * send password fields.
     */
    String pass_old,pass_new,pass_confirm;

    private ProgressDialog progressBar;
    /**
     * dialog holds the loading dialog created for each request and is dismissed in both onResponse
     * and onFailure.
     */
    Dialog dialog,dialogwaiting;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_password);

        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("");
        actionBar.setDisplayHomeAsUpEnabled(true);

        password_edit_new =(EditText) findViewById(R.id.password_edit_new);
        password_edit_old =(EditText) findViewById(R.id.password_edit_old);
        password_edit_confirm =(EditText) findViewById(R.id.password_edit_confirm);

        FloatingActionButton fab = (FloatingActionButton)findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkNSaveOnServer();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // The 100 ms delay lets the window finish showing before focus is requested, so the soft
        // keyboard actually opens on the old-password field.
        password_edit_old.postDelayed(new Runnable() {
            @Override
            public void run() {
                //Focus on password_edit_old and show the keyboard
                password_edit_old.requestFocus();
                imm.showSoftInput(password_edit_old,0);
            }
        }, 100);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Checks run in order, and the first failure shows a toast and stops. For example, new "abc1"
     * with confirm "abc2" stops at the mismatch before the old password is checked. If all three
     * fields are blank, no check applies and the request is still sent.
     */
    private void checkNSaveOnServer() {

        pass_old = password_edit_old.getText().toString();
        pass_new = password_edit_new.getText().toString();
        pass_confirm = password_edit_confirm.getText().toString();

        // Blankness is tested on trimmed text, but the new/confirm comparison and the value sent
        // are untrimmed, so "pw " and "pw" count as different.
        if(!pass_new.trim().equals("")) {
            if(!pass_new.equals(pass_confirm)) {
                Toast.makeText(this, R.string.passwd_match, Toast.LENGTH_LONG).show();
                return;
            }
            if(pass_old.trim().equals("")) {
                Toast.makeText(this, R.string.exist_passwd, Toast.LENGTH_LONG).show();
                return;
            }
            if(!Utils.isValidPassword(pass_new)) {
                Toast.makeText(this, R.string.passwd_condn, Toast.LENGTH_LONG).show();
                return;
            }
        }

        // Reached only if validation passed or the new password was blank; an old password with no
        // new one is rejected here.
        if(!pass_old.trim().equals("") && pass_new.trim().equals(""))
            Toast.makeText(this, R.string.enter_new_passwd, Toast.LENGTH_LONG).show();
        else
            editUserOnServer();
    }

    private void editUserOnServer() {
        dialog = new Dialog(this);
        // requestFeature must be called before setContentView, otherwise Android throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater =  getLayoutInflater();
        View inflatedView = inflater.inflate(R.layout.loadingdialog, null);
        TextView textView=(TextView)inflatedView.findViewById(R.id.loading_text);
        textView.setText("Applying changes");
        dialog.setContentView(inflatedView);
        // A transparent window background makes only the inflated loading layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        RetroCallback<EditUserModel> rcb=new RetroCallback<>(this);
        rcb.setRequestId(HttpConstants.ApiRequestCodes.EDIT_USER);
        Map<String, String> map = new HashMap<>();
        // When the old password is blank the map stays empty and editUser is called with no
        // fields; the values are read again from the EditTexts rather than from pass_old and
        // pass_new.
        if(!pass_old.trim().equals("")) {
            map.put("password", password_edit_old.getText().toString());
            map.put("newpassword", password_edit_new.getText().toString());
        }
        Call<EditUserModel> call = ((AppApplication) getApplication()).getServerApi().editUser(map,getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getString("auth_token", ""));
        call.enqueue(rcb);
    }

    @Override
    public void onResponse(Response<T> response, int requestId) {
        // The dialog is dismissed first so that it closes whichever request id arrives.
        if(dialog!=null)
            dialog.dismiss();
        if(requestId==HttpConstants.ApiRequestCodes.EDIT_USER){
            Response<EditUserModel> responseModel = (Response<EditUserModel>) response;
            String msg = "";
            int status = responseModel.body().getStatus();
            // A status of 1 is the only value treated as success.
            if(status==1) {
                msg = "Profile Updated";
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                Intent intent = new Intent();

               setResult(RESULT_OK,intent);
               finish();
            } else {
                msg = responseModel.body().getMsg();
                // An empty or missing server message is replaced based on whether the old-password
                // field is currently filled; the field is read at response time, not at send time.
                if(msg == null || msg.trim().equals("")) {
                    if(!password_edit_old.getText().toString().trim().equals(""))
                        msg = "Sorry, you entered wrong password.";
                    else
                        msg = "Sorry, this number is already registered.";
                }
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onFailure(Throwable t) {
        if(dialog!=null)
            dialog.dismiss();
        // Failures show a generic message with no detail from the Throwable.
        Toast.makeText(this, "Sorry, Some Error Occurred!", Toast.LENGTH_LONG).show();
        if(progressBar!=null)
            progressBar.dismiss();
    }
}
