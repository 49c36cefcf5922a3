/*
 * Fetches all degrees once with Retrofit in onCreate, then on each change of the search text
 * rebuilds searchResults by case-insensitive prefix and hands it to DegreeAdapter. A tap returns
 * the matching entry's name and id as RESULT_OK and finishes. onDestroy cancels the pending call.
 */
package com.obrirex.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.obrirex.adapters.DegreeAdapter;
import com.obrirex.http.HttpConstants;
import com.obrirex.http.RetroCallback;
import com.obrirex.http.model.DegreeModel;
import com.obrirex.utils.AppApplication;
import com.obrirex.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Lists the degrees for a qualification, filtered by a typed prefix, and returns the picked
 * degree_name and degree_id.
 */
public class DegreeListActivity extends AppCompatActivity implements RetroCallback.RetroResponseListener<DegreeModel> {

    /**
     * Built at field initialisation, so it already exists when onCreate attaches it to the list.
     */
    private final DegreeAdapter degreeAdapter = new DegreeAdapter();
    /**
     * The same list object is passed to updateAdapter every time, and the click handler reads it
     * by position, so rows and entries stay aligned.
     */
    private final ArrayList<DegreeModel.Response> searchResults = new ArrayList<>();
    /**
     * Null until the response arrives. The cast in onResponse needs getResponse to return an
     * ArrayList, or it throws ClassCastException.
     */
    private ArrayList<DegreeModel.Response> degreeList;
    private Call<DegreeModel> call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_degree_list);
        getSupportActionBar().setTitle("Degrees");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ListView listDegrees = (ListView) findViewById(R.id.lst_degree_auto_regis);
        listDegrees.setAdapter(degreeAdapter);

        if (Utils.checkForInternet()) {
            RetroCallback<DegreeModel> rcb = new RetroCallback<>(this);
            rcb.setRequestId(HttpConstants.ApiRequestCodes.GET_DEGREE);
            call = ((AppApplication) getApplication()).getServerApi().getDegree();
            call.enqueue(rcb);
        } else {
            Toast.makeText(getApplicationContext(), R.string.internet_not_working, Toast.LENGTH_LONG).show();
        }

        final EditText searchContent = (EditText) findViewById(R.id.ed_search_content);
        searchContent.setHint("Search Degree...");
        searchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String searchString = searchContent.getText().toString();
                searchResults.clear();
                if (degreeList != null) {
                    for (DegreeModel.Response degree : degreeList) {
                        // Case-insensitive prefix test. For example, "b" matches "BDS" and "B.Sc".
                        // An empty search matches every degree, and a name shorter than the search
                        // never matches.
                        if (degree.getName().regionMatches(true, 0, searchString, 0, searchString.length())) {
                            searchResults.add(degree);
                        }
                    }
                }
                // Called even when nothing matched, which leaves the list empty.
                degreeAdapter.updateAdapter(searchResults);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        listDegrees.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("degree_name", searchResults.get(position).getName());
                intent.putExtra("degree_id", searchResults.get(position).getId());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onResponse(Response<DegreeModel> response, int requestId) {
        degreeList = (ArrayList<DegreeModel.Response>) response.body().getResponse();
        // Shows the full list on arrival, whatever has been typed so far.
        searchResults.clear();
        searchResults.addAll(degreeList);
        degreeAdapter.updateAdapter(searchResults);
        ((ProgressBar) findViewById(R.id.progressBar)).setVisibility(View.GONE);
    }

    @Override
    public void onFailure(Throwable t) {
        Toast.makeText(getApplicationContext(), R.string.internet_not_working, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroy() {
        // call stays null when onCreate found no connection.
        if (call != null) {
            call.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
