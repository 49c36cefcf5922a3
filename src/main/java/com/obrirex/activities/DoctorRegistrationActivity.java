/*
 * Collects a doctor's registration details (city, specialities, experience, registration number,
 * qualifications, workplaces and a per-minute call rate) and submits them, or shows a pending
 * applicant's saved profile read-only. Picker screens started from onClick return their choices
 * through onActivityResult. Each choice becomes a tag row and is also recorded in a set or map,
 * and getDocRegistered serialises those collections, not the rows, into JSON strings. Both network
 * calls report through onResponse, which tells them apart by request id. A successful registration
 * saves the form to shared preferences, and a profile fetch refills the form with rows that cannot
 * be removed. Every enqueued call is kept so onDestroy can cancel it.
 */
package com.obrirex.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obrirex.R;
import com.obrirex.http.HttpConstants;
import com.obrirex.http.RetroCallback;
import com.obrirex.http.model.CreateDocResponse;
import com.obrirex.http.model.DoctorProfileModel2;
import com.obrirex.utils.AppApplication;
import com.obrirex.utils.Constants;
import com.obrirex.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The class is generic only so it can implement RetroResponseListener<T>. onResponse then casts
 * the response to the concrete model chosen by the request id.
 */
public class DoctorRegistrationActivity<T> extends AppCompatActivity implements
        RetroCallback.RetroResponseListener<T>, View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult in onClick and matched in onActivityResult.
     * They must stay distinct, or one picker's result would be handled as another's.
     */
    private static final int REQUEST_ADD_QLFN_ACT = 1;
    private static final int REQUEST_ADD_WORKPLACE_ACT = 2;
    private static final int REQUEST_CITY_LIST_ACT = 3;
    private static final int REQUEST_SPEC_LIST_ACT = 4;

    private Button submit_button;
    private Button add_qualification_button;
    private Button add_speciality_button;
    private Button add_working_button;

    private EditText city_edit;
    private EditText experience_edit;
    private EditText area_edit;
    private EditText regn_no_edit;

    private TextView call_rate;
    private SeekBar call_rate_seek;

    private LinearLayout specialization_tags;
    private LinearLayout qualification_tags;
    private LinearLayout workplace_tags;

    /**
     * Set only when the city picker returns RESULT_OK, and sent as the "city" parameter. city_edit
     * holds just the display name.
     */
    private String city_id;

    /**
     * Each enqueued call is added here so onDestroy can cancel it. onDestroy sets this list to
     * null afterwards.
     */
    private List<Call> retroCallList = new ArrayList<>();

    /**
     * Holds speciality ids. addSpecView rejects a repeat id when add returns false.
     */
    private HashSet<String> addedSpecList = new HashSet<>();//to keep the all inflated tags
    /**
     * Maps degree id to college text. getDocRegistered turns each entry into one qualification
     * object, with the key as degreeid and the value as university.
     */
    private Map addedQualificationMap = new HashMap();
    /**
     * Maps a time-based key to a three-element array of hospital, designation and address.
     * getDocRegistered reads indexes 0, 1 and 2 in that order.
     */
    private Map addedWorkplaceMap = new HashMap();

    private SharedPreferences sharedPreferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_doctor_registration);
        // This preferences file is read by the pending branch and the profile fetch, and written
        // when registration succeeds.
        sharedPreferences = this.getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("Doctor Registration");
        actionBar.setDisplayHomeAsUpEnabled(true);


        add_speciality_button = (Button) findViewById(R.id.add_speciality_button);
        add_qualification_button = (Button) findViewById(R.id.add_qualification_button);
        add_working_button = (Button) findViewById(R.id.add_working_button);
        submit_button = (Button) findViewById(R.id.submit_button);

        regn_no_edit = (EditText) findViewById(R.id.regn_no_edit);
        experience_edit = (EditText) findViewById(R.id.experience_edit);
        area_edit = (EditText)findViewById(R.id.area_edit);
        city_edit = (EditText)findViewById(R.id.city_edit);


        call_rate_seek = (SeekBar) findViewById(R.id.call_rate_seek);

        specialization_tags = (LinearLayout) findViewById(R.id.specialization_tags);
        qualification_tags = (LinearLayout) findViewById(R.id.qualification_tags);
        workplace_tags = (LinearLayout) findViewById(R.id.workplace_tags);


        // Progress is set before the max is raised to 200. The default max of 100 already admits
        // 30, so the value is not clamped.
        call_rate_seek.setProgress(30);
        call_rate_seek.setMax(200);

        call_rate = (TextView) findViewById(R.id.money_text);
        // The change listener is not attached yet, so the label is set directly here and reads "₹
        // 30".
        call_rate.setText("\u20B9 " + call_rate_seek.getProgress());

        // Both DOCTOR and PENDING_DOCTOR hide the submit button, but only PENDING_DOCTOR switches
        // the form to the read-only profile below.
        if(Utils.userOrDoctor(DoctorRegistrationActivity.this) == Constants.DOCTOR_USER.DOCTOR || Utils.userOrDoctor(DoctorRegistrationActivity.this) == Constants.DOCTOR_USER.PENDING_DOCTOR){
            submit_button.setVisibility(View.GONE);
        }
        else {
            submit_button.setVisibility(View.VISIBLE);
        }


        add_speciality_button.setOnClickListener(this);
        city_edit.setOnClickListener(this);
        add_qualification_button.setOnClickListener(this);
        add_working_button.setOnClickListener(this);
        submit_button.setOnClickListener(this);

        call_rate_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Snaps the label to a multiple of 10, e.g. progress 47 shows "₹ 40". Submission
                // reads the label, so 40 is sent, and 40 is what gets saved under "call_rate".
                int roundedProgress = progress / 10 * 10;
                call_rate.setText("\u20B9 " + roundedProgress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        Utils.restrictSpecialCharectors(area_edit);
        Utils.restrictSpecialCharectors(regn_no_edit);

        // setProgress on the call_rate line fires the already attached listener whenever the value
        // changes, which writes a rounded label. The next lines then overwrite that label with the
        // stored value, which was saved already rounded.
        if (Utils.userOrDoctor(DoctorRegistrationActivity.this) == Constants.DOCTOR_USER.PENDING_DOCTOR) {//pending doctor: show the saved profile read-only

            city_edit.setEnabled(false);
            city_edit.setText(sharedPreferences.getString("city",""));
            submit_button.setVisibility(View.GONE);
            experience_edit.setEnabled(false);
            experience_edit.setText(sharedPreferences.getString("experience",""));
            area_edit.setEnabled(false);
            area_edit.setText(sharedPreferences.getString("area","") );
            regn_no_edit.setEnabled(false);
            regn_no_edit.setText(sharedPreferences.getString("medical_regn_number","") );
            call_rate_seek.setProgress(sharedPreferences.getInt("call_rate", 0));
            call_rate_seek.setEnabled(false);
            add_qualification_button.setVisibility(View.GONE);
            add_speciality_button.setVisibility(View.GONE);
            add_working_button.setVisibility(View.GONE);
            call_rate.setText("\u20B9 " + sharedPreferences.getInt("call_rate",0));
            // The fields filled from preferences show first, and the server response later
            // replaces them and adds the tag rows.
            getDoctorsProfileFromServer();
        }

    }

    /**
     * Fetches the current user's doctor profile. The result arrives in onResponse under
     * GET_DOCTOR_PROFILE. Without a connection it only shows a toast and leaves the preference
     * values on screen.
     */
    private void getDoctorsProfileFromServer() {

        boolean isConnected = Utils.checkForInternet();

        if (!isConnected) {
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
        } else {

            // Falls back to 0 when no user_id is stored, and that 0 is sent as the doctor id.
            int doctor_id = sharedPreferences.getInt("user_id", 0);
            RetroCallback<DoctorProfileModel2> rcb = new RetroCallback<DoctorProfileModel2>(DoctorRegistrationActivity.this);
            rcb.setRequestId(HttpConstants.ApiRequestCodes.GET_DOCTOR_PROFILE);

            // A logged-in user goes through getDoctorProfile with the stored auth token. Otherwise
            // getDoctorProfile2 is used without a token. Both calls pass the stored country.
            if (getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getBoolean("logged_in", false)) {

                Call<DoctorProfileModel2> call = ((AppApplication) getApplication()).getServerApi().getDoctorProfile(getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getString("auth_token", ""), "" + doctor_id,getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getString("country", ""));
                call.enqueue(rcb);
                retroCallList.add(call);

            } else {
                Call<DoctorProfileModel2> call = ((AppApplication) getApplication()).getServerApi().getDoctorProfile2("" + doctor_id,getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getString("country", ""));
                call.enqueue(rcb);
                retroCallList.add(call);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The three add buttons and the city field each open a picker whose result comes back
        // through onActivityResult. Submit registers only after checkIfValid passes.
        switch (v.getId()) {
            case R.id.add_qualification_button:
                startActivityForResult(new Intent(this, AddingQualificationActivity.class), REQUEST_ADD_QLFN_ACT);
                break;
            case R.id.add_speciality_button:
                startActivityForResult(new Intent(this, SpecialitiesListActivity.class), REQUEST_SPEC_LIST_ACT);
                break;
            case R.id.add_working_button:
                startActivityForResult(new Intent(this, AddingWorkplaceActivity.class), REQUEST_ADD_WORKPLACE_ACT);
                break;
            case R.id.city_edit:
                startActivityForResult(new Intent(this, CityListActivity.class), REQUEST_CITY_LIST_ACT);
                break;
            case R.id.submit_button:
                if (checkIfValid()) {
                    getDocRegistered();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK is ignored, so a cancelled picker changes nothing. Rows
        // added here pass registering as true, so they can be deleted.
        switch (requestCode) {
            case REQUEST_ADD_QLFN_ACT:
                if (resultCode == Activity.RESULT_OK) {
                    addQualificationView(data.getStringExtra("degree_id"), data.getStringExtra("degree_name"), data.getStringExtra("college"), true);
                }
                break;
            case REQUEST_ADD_WORKPLACE_ACT:
                if (resultCode == Activity.RESULT_OK) {
                    addWorkplaceView(data.getStringExtra("hospital"), data.getStringExtra("designation"), data.getStringExtra("address"), true);
                }
                break;
            case REQUEST_CITY_LIST_ACT:
                if (resultCode == Activity.RESULT_OK) {
                    city_id = data.getStringExtra("city_id");
                    city_edit.setText(data.getStringExtra("city_name"));
                }
                break;
            case REQUEST_SPEC_LIST_ACT:
                if (resultCode == Activity.RESULT_OK) {
                    addSpecView(data.getStringExtra("speciality_id"), data.getStringExtra("speciality_name"), true);
                }
                break;
        }
    }

    /**
     * Builds one removable row, with the name aligned left and a close icon aligned right, each
     * vertically centred. The row is added only when the id is new.
     */
    private void addSpecView(String speciality_id, String speciality_name, boolean registering) {

        String uniqueTag = speciality_id;

        // A repeat id is skipped entirely. Picking speciality "5" twice leaves one row and one set
        // entry.
        if (addedSpecList.add(uniqueTag)) {

            TextView tv = new TextView(this);
            tv.setText(speciality_name);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            tv.setTextColor(Color.parseColor("#000000"));

            RelativeLayout.LayoutParams paramsTv = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsTv.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            paramsTv.addRule(RelativeLayout.CENTER_VERTICAL);
            tv.setLayoutParams(paramsTv);


            ImageView iv = new ImageView(this);
            iv.setImageDrawable(getResources().getDrawable(R.drawable.close_btn));

            RelativeLayout.LayoutParams paramsIv = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsIv.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            paramsIv.addRule(RelativeLayout.CENTER_VERTICAL);
            iv.setLayoutParams(paramsIv);
            // The height is set through layout params, so 40 is in pixels, not dp.
            iv.getLayoutParams().height = 40;
            // The tag carries the id so removeSpecView can drop the matching set entry.
            iv.setTag(uniqueTag);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeSpecView(v);
                }
            });

            RelativeLayout rl = new RelativeLayout(this);
            rl.addView(tv);
            // Rows loaded from the server (registering false) get no close icon and grey text, so
            // they cannot be removed.
            if(registering) {
                rl.addView(iv);
            }

            if (!registering) {
                tv.setTextColor(Color.GRAY);
            }

            specialization_tags.addView(rl);
            specialization_tags.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The icon's parent is the RelativeLayout row built in addSpecView. Removing both the id and
     * the row keeps the set and the container in step, which checkIfValid relies on.
     */
    private void removeSpecView(View v) {
        addedSpecList.remove(v.getTag().toString());
        specialization_tags.removeView((View) v.getParent());
        if (specialization_tags.getChildCount() == 0) {
            specialization_tags.setVisibility(View.GONE);
        }
    }

    /**
     * Deduplicates on degreeId only. A second pick of the same degree with a different college is
     * ignored and the first college is kept.
     */
    private void addQualificationView(String degreeId, String degreeName, String college, boolean registering) {
        String uniqueTag = degreeId;

        if (!addedQualificationMap.containsKey(uniqueTag)) {
            addedQualificationMap.put(uniqueTag, college);

            View inflatedView = getLayoutInflater().inflate(R.layout.qual_tobe_reused, null);
            TextView degree = (TextView) inflatedView.findViewById(R.id.degree);
            degree.setText(degreeName);

            if (!registering) {
                degree.setTextColor(Color.GRAY);
            }

            if (college == null || college.equals("")) {
                ((TextView) inflatedView.findViewById(R.id.college)).setVisibility(View.GONE);
            } else {
                ((TextView) inflatedView.findViewById(R.id.college)).setText(college);
            }

            // The delete icon's direct parent is what the remove method detaches, so the icon must
            // sit directly inside the inflated row's root.
            ImageView iv = (ImageView) inflatedView.findViewById(R.id.delete);
            iv.setTag(uniqueTag);

            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeQualificationView(v);
                }
            });

            if (!registering) {
                iv.setVisibility(View.GONE);
            }

            qualification_tags.addView(inflatedView);
            qualification_tags.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes the map entry by the icon's tag and then the row. The container is hidden once it
     * has no rows left.
     */
    private void removeQualificationView(View v) {
        addedQualificationMap.remove(v.getTag().toString());
        qualification_tags.removeView((View) v.getParent());
        if (qualification_tags.getChildCount() == 0) {
            qualification_tags.setVisibility(View.GONE);
        }
    }

    /**
     * Every call adds a new row, with no duplicate check. The map key is the current time in
     * milliseconds, turned into a string.
     */
    private void addWorkplaceView(String hospital, String designation, String address, boolean registering) {
        String uniqueTag = System.currentTimeMillis() + "";
        String[] array = {hospital, designation, address};

        addedWorkplaceMap.put(uniqueTag, array);

        View inflatedView = getLayoutInflater().inflate(R.layout.qual_tobe_reused, null);
        TextView hospitaltv = (TextView) inflatedView.findViewById(R.id.degree);
        hospitaltv.setText(hospital);

        if (!registering) {
            hospitaltv.setTextColor(Color.GRAY);
        }

        if (designation == null || designation.equals("")) {
            ((TextView) inflatedView.findViewById(R.id.college)).setVisibility(View.GONE);
        } else {
            ((TextView) inflatedView.findViewById(R.id.college)).setText(designation);
        }

        ImageView iv = (ImageView) inflatedView.findViewById(R.id.delete);
        iv.setTag(uniqueTag);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removePracticesAtView(v);
            }
        });

        if (!registering) {
            iv.setVisibility(View.GONE);
        }

        workplace_tags.addView(inflatedView);
        workplace_tags.setVisibility(View.VISIBLE);
    }

    /**
     * Mirrors the other remove methods: it drops the map entry keyed by the icon's tag, then the
     * row, and hides the empty container.
     */
    private void removePracticesAtView(View v) {
        addedWorkplaceMap.remove(v.getTag().toString());
        workplace_tags.removeView((View) v.getParent());
        if (workplace_tags.getChildCount() == 0) {
            workplace_tags.setVisibility(View.GONE);
        }
    }

    /**
     * Checks run in a fixed order: city, specialities, experience, registration number,
     * registration length, qualifications, workplaces. The first failure shows its toast and
     * returns false, so only one message appears per tap. For example, a registration number of
     * "AB" fails the length check of at least 3.
     */
    private boolean checkIfValid() {

        boolean result = false;

        if (!Utils.isValid(city_edit)) {
            Toast.makeText(DoctorRegistrationActivity.this, R.string.enter_city, Toast.LENGTH_LONG).show();
        } else if (specialization_tags.getChildCount() == 0) {
            Toast.makeText(DoctorRegistrationActivity.this, R.string.enter_specialization, Toast.LENGTH_LONG).show();
        } else if (!Utils.isValid(experience_edit)) {
            Toast.makeText(DoctorRegistrationActivity.this, R.string.enter_expr, Toast.LENGTH_LONG).show();
        }  else if (!Utils.isValid(regn_no_edit)) {
            Toast.makeText(DoctorRegistrationActivity.this, R.string.enter_mrn, Toast.LENGTH_LONG).show();
        } else if(regn_no_edit.getText().toString().length()<3){
            Toast.makeText(DoctorRegistrationActivity.this, "Invalid Medical Registration number", Toast.LENGTH_LONG).show();
        }else if (qualification_tags.getChildCount() == 0) {
            Toast.makeText(DoctorRegistrationActivity.this, R.string.enter_qualification, Toast.LENGTH_LONG).show();
        } else if (workplace_tags.getChildCount() == 0) {
            Toast.makeText(DoctorRegistrationActivity.this, R.string.enter_workplace, Toast.LENGTH_LONG).show();
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Builds the specialization, qualification and experience JSON arrays by string concatenation.
     * The first element is written without a comma and every later one with a leading comma.
     * Element order follows HashSet and HashMap iteration, not the order the user added them.
     */
    private void getDocRegistered() {
        StringBuilder sendSpecialization;
        StringBuilder sendQualification;
        StringBuilder sendExperience;

        Iterator iter;
        Iterator qualIter;
        Iterator workplaceIter;

        Map.Entry qualEntry;
        Map.Entry workplaceEntry;
        Map.Entry nextQualEntry;
        Map.Entry nextWorkplaceEntry;

        iter = addedSpecList.iterator();
        // The id is inserted unquoted, so ids "3" and "7" give [{"specializationid":
        // 3,...},{"specializationid": 7,...}]. The name and is_default are fixed literals.
        sendSpecialization = new StringBuilder("[{\"specializationid\": " + iter.next() + ",\"specialization\": \"abcd\",\"is_default\": 1}");

        while (iter.hasNext()) {
            sendSpecialization.append(",{\"specializationid\": " + iter.next() + ",\"specialization\": \"abcd\",\"is_default\": 1}");
        }
        sendSpecialization.append("]");

        qualIter = addedQualificationMap.entrySet().iterator();
        qualEntry = (Map.Entry) qualIter.next();

        // The college value becomes "university" and the degree id key becomes "degreeid". The
        // degree text and dates are fixed.
        sendQualification = new StringBuilder("[{\"university\":\"" + qualEntry.getValue() + "\",\"degreeid\":" + qualEntry.getKey() + ",\"degree\":\"MBBS\",\"start_date\":\"\",\"end_date\":\"\",\"is_pursuing\":0}");

        while (qualIter.hasNext()) {
            nextQualEntry = (Map.Entry) qualIter.next();
            sendQualification.append(",{\"university\":\"" + nextQualEntry.getValue() + "\",\"degreeid\":" + nextQualEntry.getKey() + ",\"degree\":\"MBBS\",\"start_date\":\"\",\"end_date\":\"\",\"is_pursuing\":0}");
        }
        sendQualification.append("]");

        workplaceIter = addedWorkplaceMap.entrySet().iterator();
        workplaceEntry = (Map.Entry) workplaceIter.next();
        String[] workplace = (String[]) workplaceEntry.getValue();
        // Each workplace array supplies hospital, designation and address by index. Dates and
        // is_current are fixed.
        sendExperience = new StringBuilder("[{\"hospital\":\"" + workplace[0] + "\",\"designation\":\"" + workplace[1] + "\",\"address\":\"" + workplace[2] + "\",\"join_date\":\"\",\"end_date\":\"\",\"is_current\":0}");

        while (workplaceIter.hasNext()) {
            nextWorkplaceEntry = (Map.Entry) workplaceIter.next();
            workplace = (String[]) nextWorkplaceEntry.getValue();
            sendExperience.append(",{\"hospital\":\"" + workplace[0] + "\",\"designation\":\"" + workplace[1] + "\",\"address\":\"" + workplace[2] + "\",\"join_date\":\"\",\"end_date\":\"\",\"is_current\":0}");
        }
        sendExperience.append("]");

        Map<String, String> params = new HashMap<String, String>();
        params.put("medical_registration_no", regn_no_edit.getText().toString());
        params.put("total_experience", experience_edit.getText().toString());
        // Only the rate comes from the form. Starting minutes and all emergency values are
        // constants.
        params.put("starting_mins", "1");
        // The rate is read back from the label with the rupee prefix stripped, so "₹ 40" sends
        // "40" as both starting and per-minute charges.
        params.put("starting_mins_charges", call_rate.getText().toString().replace("\u20B9 ", ""));
        params.put("per_min_charges", call_rate.getText().toString().replace("\u20B9 ", ""));
        params.put("emergency_starting_mins", "10");
        params.put("emergency_starting_mins_charges", "10");
        params.put("emergency_per_mins_charges", "5");
        params.put("qualification", sendQualification.toString());
        params.put("specialization", sendSpecialization.toString());
        params.put("experience", sendExperience.toString());
        params.put("city",city_id);
        params.put("area",area_edit.getText().toString());

        RetroCallback<CreateDocResponse> rcb = new RetroCallback<CreateDocResponse>(DoctorRegistrationActivity.this);
        rcb.setRequestId(HttpConstants.ApiRequestCodes.GET_DOC_REGD);
        // The stored auth token is sent whatever the login state, or an empty string when none is
        // stored. The reply returns to onResponse under GET_DOC_REGD.
        Call<CreateDocResponse> call = ((AppApplication) getApplication()).getServerApi().getDocRegd(params, getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getString("auth_token", ""));
        call.enqueue(rcb);
        retroCallList.add(call);
    }

    @Override
    public void onDestroy() {
        // Cancels every call still in flight before the activity goes away.
        for (Call call : retroCallList) {
            call.cancel();
        }
        retroCallList = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Hides the soft keyboard using experience_edit's window token, then acts like the
                // back button.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(experience_edit.getWindowToken(), 0);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                super.onBackPressed();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }


    @Override
    public void onResponse(Response<T> response, int requestId) {

        if(requestId == HttpConstants.ApiRequestCodes.GET_DOC_REGD){
            // The cast is chosen by request id: GET_DOC_REGD is always the registration call and
            // GET_DOCTOR_PROFILE the profile fetch, matching setRequestId where each call is made.
            Response<CreateDocResponse> responseModel = (Response<CreateDocResponse>) response;
            // The saved fields are only written on status 1. The next launch with userOrDoctor
            // returning PENDING_DOCTOR reads these same keys back.
            if(responseModel.body().getStatus() == 1){
                Toast.makeText(DoctorRegistrationActivity.this,"Submitted for approval",Toast.LENGTH_LONG).show();
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("is_doctor", "1");
                editor.putString("is_approved", "0");
                editor.putString("city", city_edit.getText().toString());
                editor.putString("experience", experience_edit.getText().toString());
                editor.putString("area", area_edit.getText().toString());
                editor.putString("medical_regn_number", regn_no_edit.getText().toString());
                // Stores the rounded rate that the label shows and the request sent.
                editor.putInt("call_rate",call_rate_seek.getProgress() / 10 * 10);
                editor.apply();
                // Opens MainActivity and finishes this screen, so back does not return to the
                // submitted form.
                Intent intent = new Intent(DoctorRegistrationActivity.this,MainActivity.class);
                startActivity(intent);
                finish();
            }
        }

        if(requestId == HttpConstants.ApiRequestCodes.GET_DOCTOR_PROFILE){

            String mrn, city, area, exp, charges;
            List<DoctorProfileModel2.Qualification> qualificationList;
            List<DoctorProfileModel2.Experience> experienceList;
            List<DoctorProfileModel2.Specialization> specializationList;
            int i;

            Response<DoctorProfileModel2> responseModel = (Response<DoctorProfileModel2>) response;

            // Only the first element of the response list is used.
            mrn = responseModel.body().getResponse().get(0).getMedicalRegistrationNo();
            city = responseModel.body().getResponse().get(0).getCityName();
            area = responseModel.body().getResponse().get(0).getArea();
            exp = responseModel.body().getResponse().get(0).getTotalExperience();

            charges = responseModel.body().getResponse().get(0).getPerMinCharges();

            qualificationList = responseModel.body().getResponse().get(0).getQualification();
            experienceList = responseModel.body().getResponse().get(0).getExperience();
            specializationList = responseModel.body().getResponse().get(0).getSpecialization();


            regn_no_edit.setText(mrn);
            city_edit.setText(city);
            area_edit.setText(area);
            experience_edit.setText(exp);
            call_rate.setText("\u20B9 "+charges);
            // If the value differs from the current progress, setProgress fires the listener,
            // which replaces the label with a rounded one. For example, charges "45" shows "₹ 45"
            // and then "₹ 40". A value above 200 is clamped to the max. charges must parse as an
            // integer.
            call_rate_seek.setProgress(Integer.parseInt(charges));

            // Rows are added with registering false, so they are grey and have no delete icon.
            // Repeat speciality ids are still dropped by addSpecView.
            for(i=0;i<specializationList.size();i++){
                addSpecView(specializationList.get(i).getSpecializationId(), specializationList.get(i).getName(), false);
            }

            for(i=0;i<experienceList.size();i++){
                addWorkplaceView(experienceList.get(i).getHospital(), experienceList.get(i).getDesignation(), (String) experienceList.get(i).getAddress(),false);
            }

            // Keying by index keeps repeat degrees from being dropped by the degreeId check in
            // addQualificationView.
            for(i=0;i<qualificationList.size();i++){
                // Each server qualification is keyed by its index, so every one gets a row.
                addQualificationView("" + i, qualificationList.get(i).getDegree(), qualificationList.get(i).getUniversity(),false);
            }

        }

    }

    @Override
    public void onFailure(Throwable t) {
        // The same toast is shown for a failure of either request, and no state changes.
        Toast.makeText(DoctorRegistrationActivity.this,"Sorry, try again after sometime",Toast.LENGTH_LONG).show();
    }
}
