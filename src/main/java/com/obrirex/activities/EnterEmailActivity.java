/*
 * Collects an email address and saves it on the server. The floating button checks the text with
 * Utils.isValidEmail, then shows a loading dialog and sends the address with the stored auth
 * token. onResponse shows the server message and, on status 1, stores the address under
 * user_email_id and finishes with RESULT_OK. EditProfileActivity reads the address back from that
 * key. An invalid address only reveals the error text.
 */
package com.obrirex.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obrirex.R;
import com.obrirex.http.HttpConstants;
import com.obrirex.http.RetroCallback;
import com.obrirex.http.model.SaveEmailResponse;
import com.obrirex.utils.AppApplication;
import com.obrirex.utils.Constants;
import com.obrirex.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class EnterEmailActivity<T> extends AppCompatActivity implements RetroCallback.RetroResponseListener<T> {
    SharedPreferences sharedPreferences;
    @BindView(R.id.email_edit)
    EditText email_edit;
    /**
     * Created anew on each valid tap and dismissed by either callback.
     */
    Dialog dialog;
    /**
     * Made visible on invalid input; nothing here hides it again.
     */
    @BindView(R.id.invalid_email)
    TextView invalid_email;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_email);
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar=getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("");
        actionBar.setDisplayHomeAsUpEnabled(true);
        sharedPreferences = getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
               fab.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       if (Utils.isValidEmail(email_edit.getText().toString())) {
                           dialog = new Dialog(EnterEmailActivity.this);
                           // A window feature must be requested before setContentView, so this
                           // comes before the layout is set.
                           dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                           View dialog_view = getLayoutInflater().inflate(R.layout.loadingdialog, null);
                           TextView textView = (TextView) dialog_view.findViewById(R.id.loading_text);
                           textView.setText("Saving Email");
                           dialog.setContentView(dialog_view);

                           // Transparent background so only the loading layout is visible.
                           dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                           dialog.show();

                           RetroCallback<SaveEmailResponse> rcb = new RetroCallback<>(EnterEmailActivity.this);
                           // Id CREATE_EMAIL must match the check in onResponse.
                           rcb.setRequestId(HttpConstants.ApiRequestCodes.CREATE_EMAIL);
                           // The body holds the single key email; the auth token goes to setEmail
                           // as a separate argument, empty if none is stored.
                           Map<String,Object> details = new HashMap<>();
                           details.put("email", email_edit.getText().toString());
                           Call<SaveEmailResponse> call = ((AppApplication) getApplication()).getServerApi().
                                   setEmail(details,sharedPreferences.getString("auth_token", ""));
                           call.enqueue(rcb);
                       } else {
                           invalid_email.setVisibility(View.VISIBLE);
                       }

                   }
               });
    }

    /**
     * Each time the screen resumes, focus and the keyboard are requested on the field 100 ms
     * later, posted through the field itself.
     */
    @Override
    protected void onResume() {
        super.onResume();
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        email_edit.postDelayed(new Runnable() {
            @Override
            public void run() {
                email_edit.requestFocus();
                imm.showSoftInput(email_edit, 0);
            }
        }, 100);
    }

    /**
     * Up calls super.onBackPressed without setting a result, so the caller sees RESULT_CANCELED.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retval;
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();    // close this Activity
                retval = true;
                break;
            default:
                retval = super.onOptionsItemSelected(item);
        }
        return retval;
    }

    @Override
    public void onResponse(Response<T> response, int requestID) {
        if (requestID == HttpConstants.ApiRequestCodes.CREATE_EMAIL) {

            // The response is cast without a check, so id CREATE_EMAIL must carry a
            // SaveEmailResponse. The server message is shown whatever the status.
            Response<SaveEmailResponse> responseModel = (Response<SaveEmailResponse>) response;
            Toast.makeText(this, responseModel.body().getMsg(), Toast.LENGTH_SHORT).show();
            if (dialog != null) {
                dialog.dismiss();
            }
            // The address is committed before finish, so the caller's onActivityResult, which
            // reads preferences, sees it. Any other status keeps this screen open.
            if (responseModel.body().getStatus()==1){
                sharedPreferences.edit().putString("user_email_id",email_edit.getText().toString()).commit();
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }


        }
    }

    /**
     * Only hides the dialog; no message is shown and the screen stays for another try.
     */
    @Override
    public void onFailure(Throwable t) {
        if (dialog != null) {
            dialog.dismiss();
        }

    }
}
