/*
 * Shows a paged list of health blog posts and loads the next page as the user scrolls near the
 * end. onCreate wires the list and asks for page 1, and the scroll listener asks for later pages
 * through getBlogListing, which moves the page counter. onResponse appends each page to the
 * adapter, and onFailure rolls the counter back. loading and previousTotal are shared by the
 * listener and the callbacks so that only one page request is in flight at a time.
 */
package com.obrirex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obrirex.R;
import com.obrirex.adapters.HealthFeedAdapter;
import com.obrirex.http.HttpConstants;
import com.obrirex.http.RetroCallback;
import com.obrirex.http.model.BlogListingModel;
import com.obrirex.utils.AppApplication;
import com.obrirex.utils.Constants;
import com.obrirex.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class HealthFeedActivity<T> extends AppCompatActivity implements RetroCallback.RetroResponseListener<T> {
    private HealthFeedAdapter healthFeedAdapter;
    ActionBar actionBar;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    /**
     * page holds the last page number requested; it starts at 0 and the first request makes it 1.
     */
    private int visibleItemCount, totalItemCount, firstVisibleItem, page;
    private ProgressBar bar;
    boolean loading = false;
    private int previousTotal = 0;
    /**
     * The next page is requested once at most 2 items remain below the visible ones.
     */
    private int visibleThreshold = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_feed);
        bar = (ProgressBar) findViewById(R.id.progressBar);
        mRecyclerView = (RecyclerView) findViewById(R.id.feed_recycler_view);
        // The list's own size does not depend on its contents, so adapter changes skip a relayout
        // of the RecyclerView itself.
        mRecyclerView.setHasFixedSize(true);
        healthFeedAdapter = new HealthFeedAdapter(this, this);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(healthFeedAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView,
                                   int dx, int dy) {
                // Only downward scrolls can trigger paging.
                if (dy > 0) {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

                    // loading stays true until the item count grows past the count recorded at the
                    // last request. If a page adds no items, no further page is requested.
                    if (loading) {
                        if (totalItemCount > previousTotal) {
                            loading = false;
                            previousTotal = totalItemCount;
                        }
                    }
                    // Example: with 10 items, 4 on screen and item 4 first visible, 10 - 4 = 6 <=
                    // 4 + 2, so the next page is requested.
                    if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                        // Offline, the request clears loading again.
                        loading = true;
                        previousTotal = totalItemCount;
                        getBlogListing(true);
                    }
                }
            }
        });
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("Health Tips");
        actionBar.setDisplayHomeAsUpEnabled(true);
        getBlogListing(false);
    }

    @Override
    public void onResponse(Response<T> response, int requestId) {
        if (requestId == HttpConstants.ApiRequestCodes.GET_BLOG_LISTING) {
            Response<BlogListingModel> responseModel = (Response<BlogListingModel>) response;
            ArrayList<BlogListingModel.BlogListing> list = (ArrayList<BlogListingModel.BlogListing>) responseModel.body().getBlogListing();
            // Pages are appended, never replaced; the first reply reveals the list and hides the
            // spinner.
            healthFeedAdapter.appendToAdapter(list);
            mRecyclerView.setVisibility(View.VISIBLE);
            bar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        bar.setVisibility(View.GONE);
        // The page that failed is asked for again on the next scroll.
        page--;
        loading = false;
        Toast.makeText(this, R.string.internet_not_working, Toast.LENGTH_SHORT).show();
    }

    /**
     * false restarts at page 1, and true requests the next page. When offline, page is left
     * unchanged and paging is free to ask again.
     */
    protected void getBlogListing(boolean onScroll) {
        if (!Utils.checkForInternet()) {
            Toast.makeText(this, R.string.internet_not_working, Toast.LENGTH_SHORT).show();
            loading = false;
        } else {
            if (!onScroll) {
                // A fresh load resets page so that the increment below makes it 1.
                page = 0;
            }
            page++;
            RetroCallback<BlogListingModel> rcb = new RetroCallback<>(this);
            rcb.setRequestId(HttpConstants.ApiRequestCodes.GET_BLOG_LISTING);
            // The stored auth_token and the page number are the call's two arguments.
            Call<BlogListingModel> call = ((AppApplication) getApplication()).getServerApi()
                    .getBlogsList(getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE).
                            getString("auth_token", ""), page);
            call.enqueue(rcb);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // When this is the task's only activity, MainActivity is started first so that up
                // leads there instead of closing the app.
                if (isTaskRoot()) {
                    Intent it = new Intent(this, MainActivity.class);
                    startActivity(it);
                    super.onBackPressed();
                } else {
                    super.onBackPressed();
                }
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }

    @Override
    public void onBackPressed() {
        // Back follows the same rule as the up arrow: as the task root, it opens MainActivity
        // before finishing.
        if (isTaskRoot()) {
            Intent it = new Intent(this, MainActivity.class);
            startActivity(it);
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
