/*
 * Collects a degree and a college and hands them back to the activity that started this one.
 * Tapping the degree field opens DegreeListActivity for a result, and onActivityResult copies the
 * chosen name into the field and keeps its id in degreeId. onSaveInstanceState and onCreate carry
 * degreeId across recreation. The add button rejects an empty degree; otherwise it returns
 * degree_name, degree_id and college with RESULT_OK and finishes.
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

public class AddingQualificationActivity extends AppCompatActivity {
    private EditText degree_edit,college_edit;
    private Button add_all;
    private String degreeId;
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult to recognise
     * the degree-list reply.
     */
    private int requestDegreeListActivity = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adding_qualification);
        // degreeId lives in no view, so it has to be restored here. Without this, picking a degree
        // and then rotating would return a null degree_id alongside a filled-in degree name.
        if (savedInstanceState != null) degreeId = savedInstanceState.getString("degree_id");

        degree_edit = (EditText)findViewById(R.id.degree_edit);
        college_edit = (EditText)findViewById(R.id.college_edit);
        add_all = (Button)findViewById(R.id.add_all);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("Add Qualification");
        actionBar.setDisplayHomeAsUpEnabled(true);

        degree_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AddingQualificationActivity.this,DegreeListActivity.class);
                startActivityForResult(i, requestDegreeListActivity);
            }
        });

        add_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the degree is required and the college may be blank. Trimming makes
                // whitespace-only input count as empty, but the untrimmed text is what gets
                // returned.
                if(degree_edit.getText().toString().trim().equals("")) {
                    Toast.makeText(AddingQualificationActivity.this, R.string.enter_degree, Toast.LENGTH_LONG).show();
                }
                else {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("degree_name", degree_edit.getText().toString());
                    // degreeId stays null until a RESULT_OK reply from DegreeListActivity has
                    // arrived.
                    returnIntent.putExtra("degree_id", degreeId);
                    returnIntent.putExtra("college",college_edit.getText().toString());
                    setResult(Activity.RESULT_OK,returnIntent);
                    finish();
                }
            }
        });

        // Only the college field gets the restriction; the degree text comes from the list pick.
        Utils.restrictSpecialCharectors(college_edit);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up behaves like Back, and since no result is set the caller receives
                // RESULT_CANCELED.
                super.onBackPressed();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("degree_id", degreeId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replies to other request codes, or a cancelled pick, leave both the field and degreeId
        // unchanged.
        if (requestCode == requestDegreeListActivity) {
            if(resultCode == Activity.RESULT_OK){
                degree_edit.setText(data.getStringExtra("degree_name"));
                degreeId = data.getStringExtra("degree_id");
            }
        }
    }
}
