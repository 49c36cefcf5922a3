/*
 * Fetches the whole city list once with Retrofit in onCreate, then filters it locally each time
 * the search text changes. searchResults and cityAdapter are always rebuilt together in the same
 * order, so the position of a tapped row indexes straight into searchResults. The pending call is
 * cancelled in onDestroy.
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obrirex.R;
import com.obrirex.http.HttpConstants;
import com.obrirex.http.RetroCallback;
import com.obrirex.http.model.CityModel;
import com.obrirex.utils.AppApplication;
import com.obrirex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Lists the cities for a doctor's registration, filtered by a typed prefix, and returns the
 * picked city_id and city_name.
 */
public class CityListActivity extends AppCompatActivity implements RetroCallback.RetroResponseListener<CityModel> {

    /**
     * Parallel to cityAdapter's entries; the click handler's searchResults.get(position) relies on
     * the two staying in the same order.
     */
    private final List<CityModel.Response> searchResults = new ArrayList<>();
    /**
     * Null until the response arrives; filtering before then shows an empty list.
     */
    private List<CityModel.Response> cityList;
    private ArrayAdapter<String> cityAdapter;
    private Call<CityModel> call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the degree picker's layout, so the view ids carry degree names.
        setContentView(R.layout.activity_degree_list);
        getSupportActionBar().setTitle("Cities");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        cityAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView listCities = (ListView) findViewById(R.id.lst_degree_auto_regis);
        listCities.setAdapter(cityAdapter);

        // Without a connection only a toast appears. The progress bar is hidden only in
        // onResponse, so it stays on screen.
        if (Utils.checkForInternet()) {
            RetroCallback<CityModel> rcb = new RetroCallback<>(this);
            rcb.setRequestId(HttpConstants.ApiRequestCodes.GET_CITY);
            call = ((AppApplication) getApplication()).getServerApi().getCity();
            call.enqueue(rcb);
        } else {
            Toast.makeText(getApplicationContext(), R.string.internet_not_working, Toast.LENGTH_LONG).show();
        }

        final EditText searchContent = (EditText) findViewById(R.id.ed_search_content);
        searchContent.setHint("Search City...");
        searchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filter(searchContent.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        listCities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("city_id", searchResults.get(position).getId());
                intent.putExtra("city_name", searchResults.get(position).getName());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Case-insensitive prefix match: "pu" matches "Pune", because regionMatches compares "Pu" with
     * "pu" ignoring case. An empty prefix matches every city, and a name shorter than the prefix
     * never matches.
     */
    private void filter(String prefix) {
        // Both lists are cleared before refilling, which keeps them parallel.
        searchResults.clear();
        cityAdapter.clear();
        if (cityList != null) {
            for (CityModel.Response city : cityList) {
                if (city.getName().regionMatches(true, 0, prefix, 0, prefix.length())) {
                    searchResults.add(city);
                    cityAdapter.add(city.getName());
                }
            }
        }
    }

    @Override
    public void onResponse(Response<CityModel> response, int requestId) {
        cityList = response.body().getResponse();
        // An empty prefix lists every city once the data arrives.
        filter("");
        ((ProgressBar) findViewById(R.id.progressBar)).setVisibility(View.GONE);
    }

    @Override
    public void onFailure(Throwable t) {
        Toast.makeText(getApplicationContext(), R.string.internet_not_working, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroy() {
        // call is still null if there was no connection in onCreate.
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
