/*
 * Searches specialities, doctors and symptoms as the user types. Each query change cancels the
 * pending call and sends a new one, adding the stored auth token when the user is logged in.
 * onResponse stores the three result lists and hands them to SearchListAdapter, which shows
 * specialities first, then doctors, then symptoms. The click handler maps a row position back into
 * those same lists to open a speciality list or a doctor profile. With the only_specialities
 * extra, the screen loads all specialities at once using "*" and searches even on an empty query.
 */
package com.obrirex.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obrirex.R;
import com.obrirex.adapters.SearchListAdapter;
import com.obrirex.http.HttpConstants;
import com.obrirex.http.RetroCallback;
import com.obrirex.http.model.SearchResponse;
import com.obrirex.utils.AppApplication;
import com.obrirex.utils.Constants;
import com.obrirex.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class SearchDoctorActivity extends AppCompatActivity implements RetroCallback.RetroResponseListener<SearchResponse>{

    /**
     * These lists back the shown rows in the order specialities, doctors, symptoms. They stay null
     * until the first reply whose body has a response.
     */
    private ArrayList<SearchResponse.Response.Speclist> specList;
    private ArrayList<SearchResponse.Response.Doclist> docList;
    private ArrayList<SearchResponse.Response.SymptomList> symList;

    private ListView searched_results;
    private SearchListAdapter searchListAdapter;
    private ProgressBar bar;
    private SearchView searchview;
    /**
     * Set from the only_specialities extra. It chooses the title, the hint, the query parameters,
     * whether an empty query searches, and the initial "*" load.
     */
    private boolean only_speciality;
    /**
     * The most recent search call, kept so the next keystroke can cancel it before starting a new
     * one.
     */
    private Call<SearchResponse> call;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_doctor);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        only_speciality = getIntent().getBooleanExtra("only_specialities", false);

        searchListAdapter = new SearchListAdapter();

        searched_results = (ListView) findViewById(R.id.searched_list);
        searched_results.setAdapter(searchListAdapter);

        searchview = (SearchView) findViewById(R.id.searchView);
        searchview.setIconifiedByDefault(false);
        searchview.requestFocus();

        bar = (ProgressBar) findViewById(R.id.progressBar);

        searchview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchview.setIconified(false);
            }
        });


        if(only_speciality){
            actionBar.setTitle("All Specialities");
            searchview.setQueryHint("Search Specialities");
        }
        else {
            actionBar.setTitle("Search");
            searchview.setQueryHint("Symptoms, Doctors, Specialities");
            InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Forces the soft keyboard open for the general search; onPause and the up button hide
            // it again.
            mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
        searchview.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        searchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if(only_speciality) {
                    // length() >= 0 holds for every string, so in speciality mode an empty query
                    // also searches; getSearchResults turns "" into "*", which lists all
                    // specialities again.
                    if(newText.length()>= 0) {
                        // The previous call is cancelled, so an older reply does not replace newer
                        // results.
                        if(call != null) {
                            call.cancel();
                        }
                        searched_results.setVisibility(View.GONE);
                        bar.setVisibility(View.VISIBLE);
                        getSearchResults(newText);
                    }
                    else{
                        searched_results.setVisibility(View.INVISIBLE);
                    }
                }
                else {
                    // In general mode the call is cancelled even when the box is cleared, so a
                    // pending search is dropped and the list is hidden instead.
                    if (call != null) {
                        call.cancel();
                    }
                    if (newText.length() > 0) {
                        searched_results.setVisibility(View.GONE);
                        bar.setVisibility(View.VISIBLE);
                        getSearchResults(newText);
                    } else {
                        searched_results.setVisibility(View.INVISIBLE);
                    }
                }
                return false;
            }
        });

        searched_results.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The displayed text of the tapped row is logged as the search term before
                // navigation.
                Bundle params = new Bundle();
                params.putString("search_term", ((TextView) view.findViewById(R.id.searchedText)).getText().toString());
                params.putString("search_bar_location", "homepage");
                mFirebaseAnalytics.logEvent("search_result", params);

                // The position is split by list sizes. For example, with 2 specialities, 3 doctors
                // and 4 symptoms, positions 0-1 open specialities, 2-4 open doctors 0-2 (position
                // minus 2), and 5-8 open symptoms 0-3 (position minus 5).
                if(position < specList.size()){
                    Intent intent = new Intent(SearchDoctorActivity.this, SpecialistListActivity.class);
                    intent.putExtra("Specialist", ((TextView) view.findViewById(R.id.searchedText)).getText().toString());
                    intent.putExtra("specialist_id", specList.get(position).getSpecializationId());
                    SearchDoctorActivity.this.startActivity(intent);
                }
                else if(position >= specList.size() && position < specList.size() + docList.size()){
                    Intent intent = new Intent(SearchDoctorActivity.this, DoctorProfileActivity.class);
                    intent.putExtra("doctor_id", docList.get(position-specList.size()).getUserId());
                    SearchDoctorActivity.this.startActivity(intent);
                }
                else if(position >= specList.size() + docList.size()){
                    Intent intent = new Intent(SearchDoctorActivity.this, SpecialistListActivity.class);
                    // For a symptom row, the speciality name comes from the row's speciality view,
                    // not from searchedText, and the id comes from that symptom's specialization.
                    intent.putExtra("Specialist", ((TextView) view.findViewById(R.id.speciality)).getText().toString());
                    intent.putExtra("specialist_id", symList.get(position-(specList.size() + docList.size())).getSpecializationId());
                    SearchDoctorActivity.this.startActivity(intent);
                }
            }
        });

        // Speciality mode starts with "*" so that the full list appears without any typing.
        if(only_speciality){
            searched_results.setVisibility(View.GONE);
            bar.setVisibility(View.VISIBLE);
            getSearchResults("*");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // hide the soft keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Hides the keyboard whenever the screen leaves the foreground, since onCreate may have
        // forced it open.
        imm.hideSoftInputFromWindow(searchview.getWindowToken(), 0);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; goto parent activity.
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchview.getWindowToken(), 0);
                this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void getSearchResults(String newText){
        // With no connection, no call is made, and call keeps its previous value, which is already
        // cancelled in the typing path.
        if (!Utils.checkForInternet()) {
            Toast.makeText(this, R.string.internet_not_working, Toast.LENGTH_SHORT).show();
            bar.setVisibility(View.GONE);
        } else {
            RetroCallback<SearchResponse> rcb = new RetroCallback<SearchResponse>(this);
            rcb.setRequestId(HttpConstants.ApiRequestCodes.GET_SEARCH_RESULT);
            if(only_speciality){
                // The empty query becomes "*" only in speciality mode; general mode never reaches
                // here with an empty query.
                if(newText.equals("")){
                    newText = "*";
                }
                if (getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE).getBoolean("logged_in", false)) {
                    call = ((AppApplication) getApplication()).getServerApi()
                            .getSearchListWithToken(newText, "\"\"", getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE).getString("auth_token", ""));
                } else {
                    call = ((AppApplication) getApplication()).getServerApi().getSearchList(newText, "\"\"");

                }
            } else {
                if (getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE).getBoolean("logged_in", false)) {
                    call = ((AppApplication) getApplication()).getServerApi()
                            .getSearchListWithToken(newText, newText, getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE).getString("auth_token", ""));

                } else {
                    call = ((AppApplication) getApplication()).getServerApi().getSearchList(newText, newText);
                }
            }
            // call is replaced before being enqueued, so the next keystroke cancels this request
            // rather than an older one.
            call.enqueue(rcb);
        }
    }

    @Override
    public void onResponse(Response<SearchResponse> response, int requestId) {
        // The request id is not checked, so every reply is treated as a search result.
        // If getResponse() is null, the previous lists and adapter contents are kept, but the list
        // is still shown. The click handler indexes these same lists, so they must stay in step
        // with what the adapter displays.
        if (response.body().getResponse() != null) {
            specList = (ArrayList<SearchResponse.Response.Speclist>) response.body().getResponse().getSpeclist();
            docList = (ArrayList<SearchResponse.Response.Doclist>) response.body().getResponse().getDoclist();
            symList = (ArrayList<SearchResponse.Response.SymptomList>) response.body().getResponse().getSymptomList();
            searchListAdapter.updateAdapter(specList, docList, symList, only_speciality);
        }
        searched_results.setVisibility(View.VISIBLE);
        bar.setVisibility(View.GONE);
    }

    @Override
    public void onFailure(Throwable t) {
        // The spinner is hidden so it does not stay up after a failed search; the list stays
        // hidden from when the search started.
        bar.setVisibility(View.GONE);
        Toast.makeText(this, R.string.internet_not_working, Toast.LENGTH_SHORT).show();
    }
}
