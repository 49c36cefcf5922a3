/*
 * Shows the signed-in doctor's callback requests in a vertical list fetched from the server. A
 * fetch is started when the screen is created and again on every resume, but only if an internet
 * connection is available. Results come back asynchronously through onResponse or onFailure, which
 * tell requests apart by request id. A successful list replaces the adapter's contents and swaps
 * the placeholder text and progress bar for the list. A second request id is handled too: its
 * response only shows the server's message in a toast.
 */
package com.obrirex.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obrirex.R;
import com.obrirex.adapters.CallBackLogAdapter;
import com.obrirex.http.HttpConstants;
import com.obrirex.http.RetroCallback;
import com.obrirex.http.model.CallbackRequestsModel;
import com.obrirex.http.model.MakeCallbackResponse;
import com.obrirex.utils.AppApplication;
import com.obrirex.utils.Constants;
import com.obrirex.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The type parameter lets one listener receive responses of different model types; each branch in
 * onResponse casts to the concrete type that its request id implies.
 */
public class CallbackRequestsActivity<T> extends AppCompatActivity implements RetroCallback.RetroResponseListener<T> {

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private CallBackLogAdapter callBackLogAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private TextView default_text;
    private ProgressBar bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_callback_requests);


        bar=(ProgressBar)findViewById(R.id.progressBar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("Callback Requests");
        actionBar.setDisplayHomeAsUpEnabled(true);

        callBackLogAdapter=new CallBackLogAdapter(this,this);
        default_text=(TextView)findViewById(R.id.default_text);
        mRecyclerView = (RecyclerView) findViewById(R.id.callback_recycler_view);

        // Declares that the list's own size does not depend on its adapter's contents, so updates
        // do not trigger a relayout of the view.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(callBackLogAdapter);

        getCallbackRequestsDoctor();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void getCallbackRequestsDoctor(){
        // Offline, the only feedback is a toast: no request is made and the progress bar and
        // placeholder keep their current visibility.
        if(!Utils.checkForInternet()) {
            Toast.makeText(this,R.string.no_internet_connection,Toast.LENGTH_SHORT).show();
        } else {
            RetroCallback<CallbackRequestsModel> rcb=new RetroCallback<>(this);
            rcb.setRequestId(HttpConstants.ApiRequestCodes.GET_CALLBACK_DOCTOR_RESPONSE);
            // The auth token comes from the app's private preferences and is an empty string if it
            // was never stored.
            Call<CallbackRequestsModel> call = ((AppApplication) getApplication()).getServerApi().getCallbackDetailsDoctor(getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getString("auth_token", ""));

            call.enqueue(rcb);
        }
    }

    @Override
    public void onResponse(Response<T> response, int requestId) {

        if(requestId==HttpConstants.ApiRequestCodes.GET_CALLBACK_DOCTOR_RESPONSE){
            Response<CallbackRequestsModel> responseModel = (Response<CallbackRequestsModel>) response;
            // The list is shown only when the body reports a non-null request count; otherwise
            // nothing changes and the progress bar stays visible.
            if(responseModel.body().getRequestCount()!=null) {
                // The list is cast to ArrayList because that is the type updateAdapter receives.
                ArrayList<CallbackRequestsModel.DoctorCallBackRequest> list = (ArrayList<CallbackRequestsModel.DoctorCallBackRequest>)responseModel.body().getDoctorCallBackRequests();
                callBackLogAdapter.updateAdapter(list);
                default_text.setVisibility(View.GONE);
                bar.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        }
        if(requestId==HttpConstants.ApiRequestCodes.MAKE_CALLBACK){
            Response<MakeCallbackResponse> responseModel = (Response<MakeCallbackResponse>) response;

            Toast.makeText(this,responseModel.body().getMsg(),Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onFailure(Throwable t) {
        // A failure hides the spinner but leaves the list and placeholder as they were, so earlier
        // results stay on screen.
        bar.setVisibility(View.GONE);
        Toast.makeText(this, R.string.internet_not_working, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so it refetches both on first display and each
        // time the user returns to this screen.
        getCallbackRequestsDoctor();
    }
}
