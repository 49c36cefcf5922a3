/*
 * Collects a hospital name, a designation and an address, and returns them to the calling activity
 * as hospital, designation and address extras with RESULT_OK. Hospital and address must be
 * non-blank; designation may be empty. Each field goes through Utils.restrictSpecialCharectors,
 * and Up or Back returns without a result.
 */
package com.obrirex.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obrirex.R;
import com.obrirex.utils.Utils;

public class AddingWorkplaceActivity extends AppCompatActivity {

    EditText hospital_edit,designation_edit,address_edit;
    Button add_all;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adding_workplace);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("Add Workplace");
        actionBar.setDisplayHomeAsUpEnabled(true);
        hospital_edit = (EditText)findViewById(R.id.hospital_edit);
        designation_edit = (EditText)findViewById(R.id.designation_edit);
        address_edit = (EditText)findViewById(R.id.address_edit);
        add_all = (Button)findViewById(R.id.add_all);
        add_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order, so a form missing both hospital and address shows only
                // the hospital message. Whitespace-only input counts as missing.
                if(hospital_edit.getText().toString().trim().equals("")) {
                    Toast.makeText(AddingWorkplaceActivity.this, R.string.enter_hospital,Toast.LENGTH_LONG).show();
                }
                else if(address_edit.getText().toString().trim().equals("")) {
                    Toast.makeText(AddingWorkplaceActivity.this, R.string.enter_hospital_addrss, Toast.LENGTH_SHORT).show();
                }
                else {
                    Intent returnIntent = new Intent();
                    // The values are returned untrimmed, exactly as typed.
                    returnIntent.putExtra("hospital", hospital_edit.getText().toString());
                    returnIntent.putExtra("designation", designation_edit.getText().toString());
                    returnIntent.putExtra("address", address_edit.getText().toString());
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
            }
        });

        // All three text fields get the restriction, including the optional designation.
        Utils.restrictSpecialCharectors(hospital_edit);
        Utils.restrictSpecialCharectors(designation_edit);
        Utils.restrictSpecialCharectors(address_edit);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up acts like Back, so the caller receives RESULT_CANCELED with no extras.
                super.onBackPressed();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

}
