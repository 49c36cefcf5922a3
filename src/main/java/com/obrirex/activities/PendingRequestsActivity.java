/*
 * Fetches the pending patient requests for the stored auth token and shows them in a RecyclerView
 * backed by PendingRequestsListAdapter. onResponse passes each list reply to the adapter and then
 * switches between the list and an empty-state text. Either outcome hides the progress bar, and so
 * does onFailure, which also shows a network toast. Replies are told apart only by request id, so
 * each reply is cast to its model type after the id check.
 */
package com.obrirex.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obrirex.R;
import com.obrirex.adapters.PendingRequestsListAdapter;
import com.obrirex.http.HttpConstants;
import com.obrirex.http.RetroCallback;
import com.obrirex.http.model.PendingPatientRequests;
import com.obrirex.http.model.RequestResponse;
import com.obrirex.utils.AppApplication;
import com.obrirex.utils.Constants;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Lists pending patient requests fetched with the stored auth token. No request REQUEST_RESPONSE is
 * sent from this class; its reply is only shown as a toast.
 */
public class PendingRequestsActivity<T> extends AppCompatActivity implements RetroCallback.RetroResponseListener<T>{

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Empty-state text, shown when the fetched list is null or has no entries.
     */
    private TextView default_text;
    private PendingRequestsListAdapter pendingRequestsListAdapter;
    private SharedPreferences sharedPreferences;
    /**
     * Spinner shown while the list loads; it is hidden on every outcome of the fetch, success or
     * failure.
     */
    private ProgressBar bar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_requests);

        bar = (ProgressBar) findViewById(R.id.progressBar);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        sharedPreferences = getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("Pending Requests");
        actionBar.setDisplayHomeAsUpEnabled(true);

        mRecyclerView = (RecyclerView) findViewById(R.id.pending_requests_list);
        default_text = (TextView) findViewById(R.id.default_text);

        // The request is enqueued before the adapter exists, but Retrofit delivers enqueue
        // callbacks on the main thread after onCreate returns, so the adapter below is set by the
        // time onResponse uses it.
        getPendingRequestsListFromServer();

        mLayoutManager = new LinearLayoutManager(this);
        // use a linear layout manager
        mRecyclerView.setLayoutManager(mLayoutManager);

        // set the adapter object to the Recyclerview
        pendingRequestsListAdapter = new PendingRequestsListAdapter(this, this);
        mRecyclerView.setAdapter(pendingRequestsListAdapter);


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

    private void getPendingRequestsListFromServer() {
        // get list of pending patient requests
        RetroCallback<PendingPatientRequests> rcb = new RetroCallback<PendingPatientRequests>(this);
        // Id GET_PENDING_PATIENTS must match the check in onResponse, or the list is never shown.
        rcb.setRequestId(HttpConstants.ApiRequestCodes.GET_PENDING_PATIENTS);
        // If no token is stored, an empty string is sent as the token.
        Call<PendingPatientRequests> call = ((AppApplication) getApplication()).getServerApi()
                .getPendingPatientRequests(sharedPreferences.getString("auth_token", ""));
        call.enqueue(rcb);
    }

    @Override
    public void onResponse(Response<T> response, int requestId) {
        if(requestId == HttpConstants.ApiRequestCodes.GET_PENDING_PATIENTS){
            Response<PendingPatientRequests> responseModel = (Response<PendingPatientRequests>) response;
            // The cast assumes getPatientList returns an ArrayList. The adapter gets the list even
            // when it is null, before the visibility check below.
            ArrayList<PendingPatientRequests.PatientList> list = (ArrayList<PendingPatientRequests.PatientList>) responseModel.body().getResponse().getPatientList();
            pendingRequestsListAdapter.updateAdapter(list);

            // For a non-empty list, the list is shown and the empty text and spinner are hidden.
            // For a null or empty list, the empty text is shown and the spinner hidden, and the
            // RecyclerView keeps whatever visibility it had.
            if(list != null && list.size() != 0){
                mRecyclerView.setVisibility(View.VISIBLE);
                default_text.setVisibility(View.GONE );
                bar.setVisibility(View.GONE);
            }
            else{
                default_text.setVisibility(View.VISIBLE);
                bar.setVisibility(View.GONE);
            }
        }

        if(requestId == HttpConstants.ApiRequestCodes.REQUEST_RESPONSE){
            Response<RequestResponse> responseModel = (Response<RequestResponse>) response;

            Toast.makeText(this, responseModel.body().getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Throwable t) {
        // This runs for any failed request with any id. It does not show the empty-state text, so
        // after a failed load that text keeps its earlier visibility.
        bar.setVisibility(View.GONE);
        Toast.makeText(this, R.string.internet_not_working, Toast.LENGTH_SHORT).show();
    }
}
