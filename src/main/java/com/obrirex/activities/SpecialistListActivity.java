/*
 * Shows the doctors of one specialization, whose id comes from the launching intent, and loads
 * them from the server page by page. getDoctorsListFromServer sends every list request, and
 * onResponse picks by request id whether the reply replaces the list, appends to it, or reports a
 * call or callback result. The search query, the city spinner and scrolling near the end all lead
 * into that method and share searchText, city, count, previousTotal and loading. The city spinner
 * is built from the first full-list reply, and retroCallList collects list requests so onDestroy
 * can cancel them.
 */
package com.obrirex.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obrirex.R;
import com.obrirex.adapters.SpecialistListAdapter;
import com.obrirex.http.HttpConstants;
import com.obrirex.http.RetroCallback;
import com.obrirex.http.model.CallMadeModel;
import com.obrirex.http.model.CallbackRequestResponse;
import com.obrirex.http.model.DoctorListingResponse;
import com.obrirex.ui.CustomConfirmActionDialog;
import com.obrirex.utils.AppApplication;
import com.obrirex.utils.Constants;
import com.obrirex.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Lists the doctors of one specialization, filtered by name and city and loaded in pages. The
 * request id picks the response handling: GET_DOCTORS_LIST starts over from page 1,
 * GET_DOCTOR_SCROLL_LIST appends the next page, MAKE_CALL reports a call result and GET_CALLBACK a
 * callback request.
 */
public class SpecialistListActivity<T> extends AppCompatActivity implements RetroCallback.RetroResponseListener<T>, CustomConfirmActionDialog.DialogButtonListener2 {


    private RecyclerView mRecyclerView;
    ActionBar actionBar;
    Spinner spinner;
    private SearchView searchview;
    private TextView textNoDoctor;
    private LinearLayoutManager mLayoutManager;
    private SpecialistListAdapter specialistListAdapter;
    private ProgressBar bar;
    /**
     * Holds each list request enqueued by getDoctorsListFromServer so onDestroy can cancel any
     * still running.
     */
    private List<Call> retroCallList = new ArrayList<>();
    /** The latest list request, first page or next page. */
    private RetroCallback<DoctorListingResponse> listCallback;
    /**
     * count is the number of pages requested since the last reset, so it is also the page number
     * just sent. visibleThreshold is how many rows from the end the scroll listener starts the
     * next page.
     */
    private int firstVisibleItem, visibleItemCount, totalItemCount, count,
            visibleThreshold = 2;
    /**
     * Item count recorded when the last page was requested; the scroll listener treats a larger
     * count as proof that the page arrived.
     */
    private int previousTotal = 0;
    FloatingActionButton search_fab;
    /**
     * True while a next-page request is pending; it is cleared by a grown item count, by
     * onFailure, or when the device is offline.
     */
    boolean loading = false;
    /**
     * Selected city id sent with every list request; 0 is the id given to the "All Cities" entry,
     * so the first load covers all cities.
     */
    private int city = 0;
    /**
     * cityName and cityId are parallel lists indexed by spinner position, so position i shows
     * cityName.get(i) and filters by cityId.get(i).
     */
    ArrayList<String> cityName;
    ArrayList<Integer> cityId;
    /**
     * The city spinner is filled from the first GET_DOCTORS_LIST response only.
     */
    private boolean first = true;
    /**
     * False until the spinner reports its first selection, so the selection caused by setting its
     * adapter does not reload the list.
     */
    private boolean spinnerSelect = false;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Current query text, reused by the spinner and scroll paging so a city change or a new page
     * keeps the name filter.
     */
    String searchText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specialist_list);
        bar = (ProgressBar) findViewById(R.id.progressBar);
        textNoDoctor = (TextView) findViewById(R.id.textnodoctor);
        mRecyclerView = (RecyclerView) findViewById(R.id.call_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        actionBar = getSupportActionBar();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Starts the first load with no name filter and all cities; its reply fills the list and
        // the city spinner in onResponse.
        getDoctorsListFromServer("", 0, 103);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        specialistListAdapter = new SpecialistListAdapter(this, this);

        search_fab = (FloatingActionButton) findViewById(R.id.search_fab);
        searchview = (SearchView) findViewById(R.id.searchView);
        searchview.setIconifiedByDefault(false);

        Bundle params = new Bundle();
        params.putString("specialization_id",
                getIntent().getStringExtra("specialist_id"));
        mFirebaseAnalytics.logEvent("view_specialization", params);

        mRecyclerView.setAdapter(specialistListAdapter);
        // Loads the next page when a downward scroll gets close to the last row, and hides the
        // keyboard while the user scrolls.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls count; upward scrolls never trigger paging.
                if (dy > 0) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchview.getWindowToken(), 0);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    firstVisibleItem = mLayoutManager
                            .findFirstVisibleItemPosition();
                    // If a page comes back empty the total never grows past the total recorded at
                    // the request, so loading stays true and no further pages are requested.
                    if (loading) {
                        if (totalItemCount > previousTotal) {
                            loading = false;
                            previousTotal = totalItemCount;
                        }
                    }
                    // Example: 20 items, 8 visible, first visible at 10: 20 - 8 = 12 <= 10 + 2, so
                    // the next page is requested.
                    if (!loading
                            && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                        // End has been reached

                        // Set here so later scroll events don't request the same page again before
                        // it arrives; offline, the request clears it again.
                        loading = true;
                        previousTotal = totalItemCount;
                        getDoctorsListFromServer(searchText, city, 128);
                    }
                }
            }
        });

        // Puts the city spinner into the action bar as a custom view on the right, next to the
        // specialization title from the intent.
        LayoutInflater inflater =
                (LayoutInflater) getSupportActionBar().getThemedContext()
                        .getSystemService(LAYOUT_INFLATER_SERVICE);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE
                | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
        View spinnerView = inflater.inflate(R.layout.layout_spinner, null);
        spinner = (Spinner) spinnerView.findViewById(R.id.my_spinner);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        getSupportActionBar().setCustomView(spinnerView, layoutParams);

        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getIntent().getStringExtra("Specialist"));

        actionBar.setDisplayHomeAsUpEnabled(true);

        // Start empty; onResponse fills both from the first full-list reply, before the spinner
        // has an adapter.
        cityName = new ArrayList();
        cityId = new ArrayList();

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                // The first selection comes from setting the adapter and is skipped
                if (spinnerSelect) {
                    // Maps the spinner position to its city id and reloads page 1 with the current
                    // query text.
                    city = cityId.get(position);
                    getDoctorsListFromServer(searchText, city, 103);
                }
                spinnerSelect = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });


        search_fab.setBackgroundTintList(getResources().getColorStateList(R.color.fab_search_color));
        search_fab.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_white_18dp));
        // Tapping the search button swaps it for the search view, focuses it and forces the
        // keyboard open.
        search_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchview.setVisibility(View.VISIBLE);
                search_fab.setVisibility(View.GONE);
                searchview.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });

        searchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            // Each change of the query text reloads page 1 with the new text and the current city,
            // hiding the list until the reply arrives.
            @Override
            public boolean onQueryTextChange(String newText) {
                searchText = newText;

                if (newText.length() >= 0) {

                    mRecyclerView.setVisibility(View.GONE);
                    bar.setVisibility(View.VISIBLE);
                    getDoctorsListFromServer(newText, city, 103);

                } else {
                    mRecyclerView.setVisibility(View.INVISIBLE);
                }

                return false;
            }
        });
    }

    /**
     * Fetches one page of doctors. requestId GET_DOCTORS_LIST resets paging so the request goes out
     * as page 1; any other id fetches page count + 1. Example: GET_DOCTORS_LIST sends "1", then two
     * GET_DOCTOR_SCROLL_LIST calls send "2" and "3". Offline, only a toast is shown and paging is
     * left free to ask again.
     */
    void getDoctorsListFromServer(String docName, int cityId, int requestId) {

        if (!Utils.checkForInternet()) {
            Toast.makeText(this, R.string.internet_not_working, Toast.LENGTH_SHORT).show();
            loading = false;
        } else {
            if (requestId == HttpConstants.ApiRequestCodes.GET_DOCTORS_LIST) {
                bar.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                textNoDoctor.setVisibility(View.GONE);
                count = 0;
                previousTotal = 0;
                // A new list replaces the one still on its way, whose reply is dropped.
                if (listCallback != null) listCallback.cancel();
            }

            // After a reset count goes from 0 to 1; each later call moves it one page forward.
            count++;

            // A new callback for each request; listCallback keeps only the latest, so a new full
            // list can cancel it.
            RetroCallback<DoctorListingResponse> rcb = new RetroCallback<>(this);
            rcb.setRequestId(requestId);
            listCallback = rcb;

            Call<DoctorListingResponse> call;
            // Logged-in users send their auth token with the request; anyone else sends the stored
            // country instead. The city id goes in a different argument position in each call.
            if (getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE).getBoolean("logged_in", false)) {
                call = ((AppApplication) getApplication()).getServerApi()
                        .getDoctorsListWithToken(docName, getIntent().
                                        getStringExtra("specialist_id"),
                                1, "" + count, cityId, getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE).
                                        getString("auth_token", ""));
            } else {
                call = ((AppApplication) getApplication()).getServerApi()
                        .getDoctorsList(docName, getIntent().
                                        getStringExtra("specialist_id"),
                                1, "" + count, getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE)
                                        .getString("country", ""), cityId);
            }

            call.enqueue(rcb);
            retroCallList.add(call);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels every list request this activity enqueued. The list is then set to null, so
        // nothing may be added after this point.
        for (Call call : retroCallList)
            call.cancel();
        retroCallList = null;
        super.onDestroy();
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

    /**
     * The reply type depends on the request id, so each branch casts the generic response to the
     * model that request returns.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(Response<T> response, int requestId) {
        if (requestId == HttpConstants.ApiRequestCodes.GET_DOCTORS_LIST) {
            Response<DoctorListingResponse> responseModel = (Response<DoctorListingResponse>) response;
            // A GET_DOCTORS_LIST response replaces the list contents.
            ArrayList<DoctorListingResponse.List> itemsList = (ArrayList<DoctorListingResponse.List>) responseModel.body().getResponse().getList();
            specialistListAdapter.updateAdapter(itemsList);

            // Builds the city spinner only once, so later full-list replies for other cities or
            // queries leave its entries unchanged.
            if (first) {
                first = false;
                ArrayList<DoctorListingResponse.CityList> cityList = (ArrayList<DoctorListingResponse.CityList>) responseModel.body().getResponse().getCityList();
                // "All Cities" with id 0 sits at position 0. Example: cities A (5) and B (9) give
                // names [All Cities, A, B] and ids [0, 5, 9], so picking position 2 filters by
                // city 9.
                cityName.add("All Cities");
                cityId.add(0);
                for (int i = 0; i < cityList.size(); i++) {
                    cityName.add(cityList.get(i).getCityName());
                    cityId.add(cityList.get(i).getCityId());
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(actionBar.getThemedContext(), R.layout.spinner_item, cityName);
                adapter.setDropDownViewResource(R.layout.spinner_item);
                spinner.setAdapter(adapter);
            }

            // With no doctors, the no-doctor text shows and the list stays hidden, as it was when
            // the request started.
            if (specialistListAdapter.getItemCount() == 0) {
                textNoDoctor.setVisibility(View.VISIBLE);
                bar.setVisibility(View.GONE);
            } else {
                bar.setVisibility(View.GONE);
                textNoDoctor.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                search_fab.setVisibility(View.VISIBLE);
            }
        } else if (requestId == HttpConstants.ApiRequestCodes.GET_DOCTOR_SCROLL_LIST) {
            Response<DoctorListingResponse> responseModel = (Response<DoctorListingResponse>) response;
            ArrayList<DoctorListingResponse.List> itemsList = (ArrayList<DoctorListingResponse.List>) responseModel.body().getResponse().getList();


            // A GET_DOCTOR_SCROLL_LIST response appends to the existing list.
            specialistListAdapter.appendToAdapter(itemsList);
            // The progress bar is hidden only if the list has rows after the append.
            if (specialistListAdapter.getItemCount() != 0) {
                bar.setVisibility(View.GONE);
            }
        } else if (requestId == HttpConstants.ApiRequestCodes.MAKE_CALL) {
            Response<CallMadeModel> responseModel = (Response<CallMadeModel>) response;

            // Status 0 shows the server's message; status 2 clears the wallet login flag and opens
            // the wallet login screen.
            if (responseModel.body().getStatus() == 0) {
                Toast.makeText(this, responseModel.body().getMsg(), Toast.LENGTH_LONG).show();
            }

            //Wallet Problems
            if (responseModel.body().getStatus() == 2) {
                getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE).edit().putBoolean("paytm_wallet_login", false).apply();
                Toast.makeText(this, "Please login again to wallet", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(this, PaytmLoginActivity.class);
                startActivity(intent);
            }

        } else if (requestId == HttpConstants.ApiRequestCodes.GET_CALLBACK) {
            // The callback request only reports the server's message.
            Response<CallbackRequestResponse> responseModel = (Response<CallbackRequestResponse>) response;
            Toast.makeText(this, responseModel.body().getMsg(), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onFailure(Throwable t) {
        // Clearing loading lets the next downward scroll ask for the failed page again.
        bar.setVisibility(View.GONE);
        loading = false;
        Toast.makeText(this, R.string.internet_not_working, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onBackPressed() {
        // While the search view is open, back closes it, clears the query and resets the spinner
        // to "All Cities"; only a second back leaves the activity. Clearing the query through
        // setQuery can reach the query listener, which reloads page 1.
        if (searchview.getVisibility() == View.VISIBLE) {
            searchview.setVisibility(View.GONE);
            search_fab.setVisibility(View.VISIBLE);
            searchText = "";
            searchview.setQuery("", true);
            spinner.setSelection(0);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the keyboard when the activity leaves the foreground, so it is not still open on
        // return.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchview.getWindowToken(), 0);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onButtonClick(int doctor_id) {

        // The callback request names the doctor and the wallet selected in preferences, or the
        // default wallet constant if none is stored.
        Map<String, Object> details = new HashMap<>();
        details.put("receiver_id", doctor_id);
        details.put("wallet_id", AppApplication.getStaticContext().getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE).getInt("selected_wallet", Constants.WALLET_ID.PAYTM));

        RetroCallback<CallbackRequestResponse> rcb = new RetroCallback<>(SpecialistListActivity.this);
        rcb.setRequestId(HttpConstants.ApiRequestCodes.GET_CALLBACK);

        // Sent with the stored auth token; the reply arrives in onResponse under GET_CALLBACK.
        Call<CallbackRequestResponse> call = ((AppApplication) getApplication()).getServerApi()
                .getCallBack(getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE).getString("auth_token", ""), details);
        call.enqueue(rcb);
    }
}
