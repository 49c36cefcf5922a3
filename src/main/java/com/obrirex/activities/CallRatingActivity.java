/*
 * Lets the user rate a call in whole stars with an optional comment. The screen is opened with
 * comm_id and is_clinic extras. On open it cancels the notification whose id is comm_id and stores
 * rating_notification_clicked = true. For clinic calls it reveals patient name, age and sex
 * inputs, which then become required. Submit validates the input, submitRating posts the rating
 * with the stored auth token, and onResponse closes the screen when the server reports status 1.
 */
package com.obrirex.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obrirex.R;
import com.obrirex.http.HttpConstants;
import com.obrirex.http.RetroCallback;
import com.obrirex.http.model.CallRatingResponse;
import com.obrirex.ui.SegmentedGroup;
import com.obrirex.utils.AppApplication;
import com.obrirex.utils.Constants;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class CallRatingActivity extends AppCompatActivity implements RetroCallback.RetroResponseListener<CallRatingResponse>{

    RatingBar ratingBar;
    Button submitButton;
    EditText details;
    boolean clinic;
    /**
     * Used both as the notification id to cancel and as the communication_id sent to the server.
     * It defaults to 0 when the extra is missing.
     */
    int comm_id;
    /**
     * These views are only looked up when clinic is true and stay null otherwise, so any code that
     * reads them must check clinic first.
     */
    private EditText age,name;
    private RadioButton male,female;
    private SegmentedGroup male_female;
    private TextView age_label,name_label;
    Button cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_rating);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Obrirex App");
        clinic = getIntent().getBooleanExtra("is_clinic", false);
        comm_id = getIntent().getIntExtra("comm_id", 0);
        ratingBar = (RatingBar)findViewById(R.id.ratingBar1);
        submitButton = (Button)findViewById(R.id.submit);
        details =(EditText) findViewById(R.id.details);
        cancelButton = (Button)findViewById(R.id.cancel);
        // The tint is applied only below API 23.
        if (Build.VERSION.SDK_INT < 23) {
            Drawable drawable = ratingBar.getProgressDrawable();
            drawable.setColorFilter(Color.parseColor("#23bec9"), PorterDuff.Mode.SRC_ATOP);
        }
        // A step of 1 keeps the rating whole, so the int cast loses nothing; for example 3.0f
        // becomes 3.
        ratingBar.setStepSize(1);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(comm_id);
        SharedPreferences sharedPreferences = getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // apply() writes the flag in the background and does not block onCreate.
        editor.putBoolean("rating_notification_clicked", true);
        editor.apply();

        if(clinic) {
            male_female = (SegmentedGroup)findViewById(R.id.male_female_radio);
            male_female.setUnCheckedTintColor(Color.WHITE,Color.WHITE);
            male = (RadioButton)findViewById(R.id.male);
            female =(RadioButton) findViewById(R.id.female);
            // Male is preselected, so the sex sent to the server always has a value.
            male.toggle();
            age_label = (TextView)findViewById(R.id.age_label);
            name_label = (TextView)findViewById(R.id.name_label);
            age =(EditText) findViewById(R.id.age);
            name =(EditText) findViewById(R.id.name);
            age_label.setVisibility(View.VISIBLE);
            name_label.setVisibility(View.VISIBLE);
            age.setVisibility(View.VISIBLE);
            name.setVisibility(View.VISIBLE);
            male_female.setVisibility(View.VISIBLE);
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String detailsText = details.getText().toString();
                // Because of short-circuiting, the name and age views are never read when clinic
                // is false. The check does not trim, so a space counts as filled in.
                if(clinic && (name.getText().toString().equals("") || age.getText().toString().equals(""))){
                    Toast.makeText(CallRatingActivity.this,"You need to fill patient details", Toast.LENGTH_SHORT).show();
                }
                else
                    submitRating((int)ratingBar.getRating(), detailsText);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.
                SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }


    private void submitRating(int stars,String comment){
        // Zero stars means no star was picked; this is rejected before any request is built.
        if(stars == 0){
            Toast.makeText(this,"Select at least one star", Toast.LENGTH_SHORT).show();
        }
        else {
            RetroCallback<CallRatingResponse> rcb = new RetroCallback<>(this);
            rcb.setRequestId(HttpConstants.ApiRequestCodes.SUBMIT_RATING);
            Map<String, Object> details = new HashMap<>();
            details.put("rating", stars);
            details.put("comment", comment);
            details.put("communication_id", comm_id);
            if(clinic) {
                details.put("name", name.getText().toString());
                // Integer.parseInt throws NumberFormatException on text that is not a whole
                // number, for example "2 5"; the age field's input type determines whether such
                // text can be entered.
                details.put("age", Integer.parseInt(age.getText().toString()));
                // A checked male button sends "M"; otherwise "F" is sent.
                details.put("sex", male.isChecked()?"M":"F");
            }
            Call<CallRatingResponse> call = ((AppApplication) getApplication()).getServerApi().callRating(getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getString("auth_token", ""),details);
            call.enqueue(rcb);
        }
    }

    @Override
    public void onResponse(Response<CallRatingResponse> response, int requestId) {
        // Any status other than 1 leaves the screen open with no message.
        if(response.body().getStatus() == 1) {
            Toast.makeText(this, "Call Rating submitted successfully", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onFailure(Throwable t) {

    }

    public void onRadioButtonClicked(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        switch (view.getId()) {
        }
    }
}
