/*
 * Shows and edits a user's per-minute call rate and whether new users are allowed. onCreate calls
 * getSettings, which enqueues the fetch and shows a loading dialog. The GET_SETTINGS reply fills
 * the toggle, seek bar and rate label, dismisses the dialog and makes those views visible. The
 * save button sends the label's number and the toggle as "1" or "0", then disables itself until a
 * failure re-enables it. The time button opens TimeSettingsActivity, and the start and end labels
 * open a TimePickerFragment.
 */
package com.obrirex.activities;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.obrirex.R;
import com.obrirex.fragments.TimePickerFragment;
import com.obrirex.http.HttpConstants;
import com.obrirex.http.RetroCallback;
import com.obrirex.http.model.GetSettingsResponse;
import com.obrirex.http.model.SetSettingsResponse;
import com.obrirex.utils.AppApplication;
import com.obrirex.utils.Constants;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Edits the per-minute call rate and the new-user availability flag. Values load under a progress
 * dialog when the screen opens, and a save with request SET_SETTINGS closes the screen.
 */
public class SettingsActivity<T> extends AppCompatActivity implements RetroCallback.RetroResponseListener<T> {

    Button time_button;
    Button save_button;
    SeekBar seekBar;
    TextView call_rate;
    TextView start_time;
    TextView end_time;
    ToggleButton availability_toggle;
    /**
     * Created in getSettings; onFailure dismisses it for any failed request, including a failed
     * save.
     */
    Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("Settings");
        actionBar.setDisplayHomeAsUpEnabled(true);

        seekBar = (SeekBar) findViewById(R.id.call_rate_seek);
        call_rate = (TextView) findViewById(R.id.money_text);
        availability_toggle = (ToggleButton) findViewById(R.id.availability_toggle);

        time_button = (Button) findViewById(R.id.time_button);
        time_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, TimeSettingsActivity.class);
                SettingsActivity.this.startActivity(intent);
            }
        });
        // The seek bar ranges from 0 to 200, and the listener below rounds its label to steps of
        // 10.
        seekBar.setMax(200);
        // getSettings creates and shows progressDialog, and the GET_SETTINGS reply dismisses it.
        // The dialog must therefore exist before that reply arrives.
        getSettings();
        save_button = (Button) findViewById(R.id.save_button);
        start_time = (TextView) findViewById(R.id.start_time);
        end_time = (TextView) findViewById(R.id.end_time);

        save_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RetroCallback<SetSettingsResponse> rcb = new RetroCallback<SetSettingsResponse>(SettingsActivity.this);
                rcb.setRequestId(HttpConstants.ApiRequestCodes.SET_SETTINGS);
                Map<String, String> details = new HashMap<>();
                // The rate is read back from the label, for example "Rs 150" becomes "150", so the
                // label rather than the seek bar holds the value that is saved.
                details.put("per_min_charges", call_rate.getText().toString().replace("Rs ", ""));
                details.put("is_allow_new_user", availability_toggle.isChecked() ? "1" : "0");
                Call<SetSettingsResponse> call = ((AppApplication) getApplication()).getServerApi()
                        .setSettings(getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE).getString("auth_token", ""), details);
                call.enqueue(rcb);
                // Disabled to block repeated saves; a successful save finishes the activity, and a
                // failure re-enables the button.
                save_button.setClickable(false);
            }
        });

        start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both pickers share the fragment tag "TimePicker" and differ only in the argument
                // passed to newInstance.
                DialogFragment newFragment = TimePickerFragment.newInstance("start");
                newFragment.show(SettingsActivity.this.getFragmentManager(), "TimePicker");
            }
        });

        end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragment newFragment = TimePickerFragment.newInstance("end");
                newFragment.show(SettingsActivity.this.getFragmentManager(), "TimePicker");
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Integer division rounds down to a multiple of 10, so 157 gives 150 and 9 gives
                // 0, while the seek bar itself keeps the unrounded value.
                progress = (progress / 10) * 10;
                // updated continuously as the user slides the thumb
                call_rate.setText("Rs " + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // called when user first touches SeekBar
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // called after user finishes moving the SeekBar
            }
        });
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; goto parent activity.
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResponse(Response<T> response, int requestId) {
        // SET_SETTINGS means the save finished; GET_SETTINGS means the current settings arrived.
        if (requestId == HttpConstants.ApiRequestCodes.SET_SETTINGS) {
            Toast.makeText(this, R.string.saved_changes, Toast.LENGTH_SHORT).show();
            finish();
        }

        if (requestId == HttpConstants.ApiRequestCodes.GET_SETTINGS) {
            Response<GetSettingsResponse> responseModel = (Response<GetSettingsResponse>) response;
            // The rate arrives as a string and may carry decimals, for example "150.75" is
            // truncated to 150. A non-numeric string throws NumberFormatException before the
            // dialog is dismissed.
            String permin = responseModel.body().getPerMinCharges();
            boolean isAllow = responseModel.body().getIsAllowNewUser();
            availability_toggle.setChecked(isAllow);
            // setProgress fires the listener, which writes a rounded label; the next line then
            // overwrites it with the exact value, so 155 shows "Rs 155". A value above 200 pins
            // the bar at 200, but 250 still shows "Rs 250".
            seekBar.setProgress((int) Double.parseDouble(permin));
            call_rate.setText("Rs " + (int) Double.parseDouble(permin));
            progressDialog.dismiss();
            availability_toggle.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.VISIBLE);
            call_rate.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onFailure(Throwable t) {
        // Runs for a failed fetch or a failed save alike, so it dismisses the dialog and
        // re-enables saving in both cases.
        progressDialog.dismiss();
        save_button.setClickable(true);
        Toast.makeText(this, R.string.internet_not_working, Toast.LENGTH_SHORT).show();
    }

    public void getSettings() {
        RetroCallback<GetSettingsResponse> rcb = new RetroCallback<GetSettingsResponse>(this);
        rcb.setRequestId(HttpConstants.ApiRequestCodes.GET_SETTINGS);
        Call<GetSettingsResponse> call = ((AppApplication) getApplication()).getServerApi()
                .getSettings(getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE).getString("auth_token", ""));
        call.enqueue(rcb);
        progressDialog = new Dialog(SettingsActivity.this);
        // requestFeature must be called before setContentView, which is why the title is removed
        // first.
        progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View inflatedView = getLayoutInflater().inflate(R.layout.loadingdialog, null);
        TextView text = (TextView) inflatedView.findViewById(R.id.loading_text);
        text.setText("Fetching your settings");
        progressDialog.setContentView(inflatedView);
        // A transparent window background leaves only the inflated loading layout visible.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.show();
    }
}
