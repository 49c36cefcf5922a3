/*
 * Shows a chat contact's profile: the name and a circular photo passed in the launching intent,
 * plus a horizontal strip of media shared with that contact, read from the local ChatMessages
 * table. onCreate binds the views, creates the adapter for the contact's id and starts loader 105.
 * onCreateLoader builds the query for that id. onLoadFinished hands the cursor to the adapter and
 * shows or hides the whole media section by row count, and onLoaderReset detaches the cursor
 * again. The photo is fetched with Glide and rounded in a custom bitmap target.
 */
package com.obrirex.activities;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.obrirex.R;
import com.obrirex.adapters.SharedMediaAdapter;
import com.obrirex.database.SQLiteLoader;
import com.obrirex.utils.AppApplication;

/**
 * The activity is its own loader callback, so the shared-media cursor for loader 105 comes back to
 * the methods below.
 */
public class UserProfileActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    private RecyclerView shared_media_recycler;
    private LinearLayoutManager mLayoutManager;
    private TextView shared_media_label;
    private ImageView shared_media_icon;
    private SharedMediaAdapter sharedMediaAdapter;
    private ImageView profile_image;
    /**
     * Read from the intent in onCreate and used in two places: the adapter and the selection built
     * in onCreateLoader.
     */
    private String user_id;
    private String user_photourl;
    private String user_name;
    private  TextView user_name_text;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setBackgroundColor(Color.TRANSPARENT);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("Profile");
        actionBar.setDisplayHomeAsUpEnabled(true);
        // These extras must be read before initLoader runs, because onCreateLoader builds its
        // selection from user_id.
        user_id = getIntent().getStringExtra("user_id");
        user_photourl = getIntent().getStringExtra("userphoto");
        user_name = getIntent().getStringExtra("userName");
        shared_media_label = (TextView) findViewById(R.id.shared_media);
        user_name_text = (TextView) findViewById(R.id.user_name);
        shared_media_recycler = (RecyclerView) findViewById(R.id.shared_media_recycler);
        // Changes to the items do not change the RecyclerView's own size, so the view can skip a
        // full relayout on updates.
        shared_media_recycler.setHasFixedSize(true);

        // Horizontal and not reversed, so the media form a single left-to-right row.
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        shared_media_recycler.setLayoutManager(mLayoutManager);
        shared_media_icon = (ImageView) findViewById(R.id.shared_media_icon);
        profile_image = (ImageView) findViewById(R.id.profile_image);
        sharedMediaAdapter = new SharedMediaAdapter(this, user_id);

        shared_media_recycler.setAdapter(sharedMediaAdapter);
        // Id 105 must match the case labels in onCreateLoader and onLoadFinished. If a loader with
        // this id already exists, for example after a rotation, it is reused instead of being
        // created again.
        getSupportLoaderManager().initLoader(105, null, this);

        loadProfileImage(AppApplication.getStaticContext(), user_photourl, profile_image);
        user_name_text.setText(user_name);

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] projection;
        // Stays null for any id other than 105.
        Loader<Cursor> loader = null;
        String selection;
        switch (id) {
            case 105:
                projection = new String[]{"message", "type", "transfer_status"};
                // shared media: image or video messages that are transferred or not yet downloaded
                selection = "remote_user_id=" + user_id + " AND  ( type=3 OR type=4 )  AND  ( transfer_status=4 OR transfer_status=3 ) ";
                // Reads only the three projected columns from ChatMessages, filtered by the
                // selection above.
                loader = new SQLiteLoader(AppApplication.getStaticContext(), true, "ChatMessages", projection, selection, null, null, null, null, null);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case 105:
                // The cursor is swapped into the adapter before the visibility check, so the list
                // and its header change together.
                sharedMediaAdapter.swapCursor(data);
                // With zero rows, the recycler, label and icon are all hidden, so no empty "shared
                // media" header is shown.
                if(data.getCount()!=0){
                    shared_media_recycler.setVisibility(View.VISIBLE);
                    shared_media_label.setVisibility(View.VISIBLE);
                    shared_media_icon.setVisibility(View.VISIBLE);

                }
                else{
                    shared_media_recycler.setVisibility(View.GONE);
                    shared_media_label.setVisibility(View.GONE);
                    shared_media_icon.setVisibility(View.GONE);

                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Detaches the adapter from the cursor the loader is about to release, so the list no
        // longer reads from it.
        sharedMediaAdapter.swapCursor(null);
    }

    /**
     * A null or empty URL skips loading altogether, so the layout's own image stays in place.
     */
    private void loadProfileImage(final Context mContext,String url, final ImageView imageView) {
        if (url != null && !url.equals("")) {
            // Loads the image as a bitmap, center-cropped, showing add_pic until the image
            // arrives.
            Glide.with(mContext)
                    .load(url)
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.add_pic)
                    .into(new BitmapImageViewTarget(imageView) {
                        // Overriding setResource wraps the decoded bitmap in a circular drawable
                        // instead of setting it directly.
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            imageView.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }

    }
}
