/*
 * Lets the user pick a specialization and returns its name and id to the calling activity. The
 * full list is loaded from the server once. Each text change then rebuilds searchResults from it
 * with a case-insensitive prefix match. A tapped row is looked up in searchResults by position and
 * sent back with RESULT_OK before the activity finishes.
 */
package com.obrirex.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obrirex.R;
import com.obrirex.adapters.SpecialitiesListAdapter;
import com.obrirex.http.HttpConstants;
import com.obrirex.http.RetroCallback;
import com.obrirex.http.model.SpecializationModel;
import com.obrirex.utils.AppApplication;
import com.obrirex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SpecialitiesListActivity extends AppCompatActivity implements RetroCallback.RetroResponseListener<SpecializationModel> {


    private EditText searchContent;

    private SpecialitiesListAdapter specialitiesListAdapter;
    private ListView list_specialities;

    /**
     * Rows currently shown; list positions index into this list, so the click handler reads from
     * it.
     */
    private ArrayList<SpecializationModel.Response> searchResults;
    /**
     * Full list from the server; null until the reply arrives, so filtering before then shows
     * nothing.
     */
    private ArrayList<SpecializationModel.Response> specialitiesList;

    private String specialityName;
    private ProgressBar bar;

    // Request list
    private List<Call> retroCallList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_degree_list);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("Specialities");
        actionBar.setDisplayHomeAsUpEnabled(true);


        bar = (ProgressBar) findViewById(R.id.progressBar);

        specialitiesListAdapter = new SpecialitiesListAdapter();
        searchResults = new ArrayList<>();

        // Offline, only a toast is shown and no request is sent, so the list stays empty.
        if (Utils.checkForInternet()) {
            callSpecialitiesFromServer();
        } else {
            Toast.makeText(getApplicationContext(), R.string.internet_not_working, Toast.LENGTH_LONG).show();
        }

        list_specialities = (ListView) findViewById(R.id.lst_degree_auto_regis);
        list_specialities.setAdapter(specialitiesListAdapter);


        searchContent = (EditText) findViewById(R.id.ed_search_content);
        searchContent.setHint("Search Specialization...");

        //Setting up Edit Text Listener
        searchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Case-insensitive prefix match. Example: "car" matches "Cardiology" because its
                // first 3 characters are "Car".
                String searchString = searchContent.getText().toString();
                int textLength = searchString.length();
                searchResults.clear();

                if (specialitiesList != null) {

                    for (int i = 0; i < specialitiesList.size(); i++) {
                        specialityName = specialitiesList.get(i).getName();
                        // Names shorter than the query cannot match, and substring would throw for
                        // them.
                        if (textLength <= specialityName.length()) {
                            if (searchString.equalsIgnoreCase(specialityName.substring(0, textLength))) {
                                searchResults.add(specialitiesList.get(i));
                            }
                        }
                    }
                }
                // The adapter gets the same list that the click handler reads, so positions stay
                // aligned.
                specialitiesListAdapter.updateAdapter(searchResults);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //On Click to return
        list_specialities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes searchResults, which is the full list until the user types
                // and the filtered list afterwards.
                Intent intent = new Intent();
                intent.putExtra("speciality_name", searchResults.get(position).getName());
                intent.putExtra("speciality_id", searchResults.get(position).getId());

                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

    }

    private void callSpecialitiesFromServer() {
        RetroCallback<SpecializationModel> rcb = new RetroCallback<>(this);
        // The request id is set, but onResponse ignores it because this is the only request sent
        // here.
        rcb.setRequestId(HttpConstants.ApiRequestCodes.GET_CITY);

        Call<SpecializationModel> call = ((AppApplication) getApplication()).getServerApi()
                .getSpecializationList();
        call.enqueue(rcb);
        // Kept so onDestroy can cancel the request if the activity closes before the reply.
        retroCallList.add(call);
    }

    @Override
    public void onDestroy() {
        for (Call call : retroCallList)
            call.cancel();
        retroCallList = null;
        super.onDestroy();
    }

    @Override
    public void onResponse(Response<SpecializationModel> responseModel, int requestId) {

        specialitiesList = (ArrayList<SpecializationModel.Response>) responseModel.body().getResponse();
        searchResults.clear();
        // searchResults is filled with the whole list, so taps made before any typing still
        // resolve to the right row.
        searchResults.addAll(specialitiesList);

        specialitiesListAdapter.updateAdapter(specialitiesList);

        bar.setVisibility(View.GONE);
        list_specialities.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure(Throwable t) {
        // Hides the spinner on failure; the list stays empty until the activity is opened again.
        bar.setVisibility(View.GONE);
        Toast.makeText(this, R.string.internet_not_working, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
