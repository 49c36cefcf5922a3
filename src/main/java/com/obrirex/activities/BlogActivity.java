/*
 * Shows one blog post fetched from the server: its title, a header image and HTML content in a
 * WebView. The post id comes from the last path segment of the launching link, or from a blog_id
 * extra, which takes precedence. onCreate logs a view_blog analytics event and calls
 * getBlogFromServer, which enqueues a GET_BLOG request whose reply RetroCallback passes to
 * onResponse. When this activity is the root of its task, both Up and Back open MainActivity
 * first, so leaving a link-launched post lands in the app.
 */
package com.obrirex.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obrirex.R;
import com.obrirex.http.HttpConstants;
import com.obrirex.http.RetroCallback;
import com.obrirex.http.model.BlogModel;
import com.obrirex.utils.AppApplication;
import com.obrirex.utils.Constants;
import com.obrirex.utils.Utils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * T is never fixed by this class; onResponse casts the reply to Response<BlogModel>, the only
 * request type it sends.
 */
public class BlogActivity<T> extends AppCompatActivity implements RetroCallback.RetroResponseListener<T>{

    WebView myWebView;
    TextView heading;
    ImageView blogPhoto;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_blog);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("Health Blog");
        actionBar.setDisplayHomeAsUpEnabled(true);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        myWebView = (WebView) findViewById(R.id.blog_content_web);
        heading =(TextView) findViewById(R.id.heading);
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // The WebView does not use its cache for this page's resources.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDefaultFontSize(17);
        Intent appLinkIntent = getIntent();
        Uri appLinkData = appLinkIntent.getData();
        String blog_id = null;
        if(appLinkData != null )
            blog_id = appLinkData.getLastPathSegment();
        blogPhoto = (ImageView)findViewById(R.id.blog_photo);
        // The extra overrides the link. For example, a link ending in /42 together with a blog_id
        // extra of "7" loads post 7.
        String prevBlogId = getIntent().getStringExtra("blog_id");
        if(prevBlogId != null)
            blog_id = prevBlogId;
        Bundle params = new Bundle();
        // blog_id can still be null when neither source provides one. It is logged and requested
        // as null.
        params.putString("blog_id", blog_id);
        mFirebaseAnalytics.logEvent("view_blog", params);
        getBlogFromServer(blog_id);

    }

    void getBlogFromServer(String blog_id){
        // When offline, only a toast is shown and nothing is requested, so the screen stays empty.
        if(!Utils.checkForInternet()){
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
        }
        else {
            RetroCallback<BlogModel> rcb = new RetroCallback<>(this);
            rcb.setRequestId(HttpConstants.ApiRequestCodes.GET_BLOG);
            // The stored auth token is sent with the request, or "" if none has been saved.
            Call<BlogModel> call = ((AppApplication) getApplication()).getServerApi().getBlog(getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getString("auth_token", ""), blog_id);
            call.enqueue(rcb);
        }
    }
    @Override
    public void onResponse(Response<T> response, int requestId) {
        // The cast does not check requestId; it relies on GET_BLOG being the only request this
        // listener receives.
        Response<BlogModel> responseModel = (Response<BlogModel>)response;
        String content = responseModel.body().getPostContent();
        String url = responseModel.body().getImageUrl();
        heading.setText(responseModel.body().getPostTitle());
        // When the post has no image URL, a fixed fallback image is loaded instead.
        if(url == null)
            Glide.with(AppApplication.getStaticContext())
                    .load("http://www.sorrywatch.com/wp-content/uploads/2013/07/talk-to-your-doctor-small.jpg").asBitmap()
                    .centerCrop().into(new BitmapImageViewTarget(blogPhoto) {
            });

        else
            Glide.with(AppApplication.getStaticContext())
                .load(url).asBitmap()
                .centerCrop().into(new BitmapImageViewTarget(blogPhoto) {});

        // Replace typographic quotes with plain ASCII ones
        if(content!= null)
            content = content.replace("’", "'").replace("‘","'").replace("“", "\"").replace("”", "\"");
        // The content is loaded as UTF-8 HTML after the quote replacement above.
        myWebView.loadData(content,"text/html; charset=utf-8","utf-8");
    }

    @Override
    public void onFailure(Throwable t) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // With nothing below this activity in the task, MainActivity is started before
                // this one closes, so Up does not leave the app.
                if (isTaskRoot())
                {
                    Intent parentIntent = new Intent(this, MainActivity.class);
                    startActivity(parentIntent);
                    super.onBackPressed();
                }
                else
                {
                    super.onBackPressed();
                }
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public void onBackPressed() {
        // Back follows the same task-root rule as Up.
        if (isTaskRoot())
        {
            Intent parentIntent = new Intent(this, MainActivity.class);
            startActivity(parentIntent);
            super.onBackPressed();
        }
        else
        {
            super.onBackPressed();
        }

    }
}
