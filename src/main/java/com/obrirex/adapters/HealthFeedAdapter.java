/*
 * Shows a RecyclerView feed of blog posts, each card with a title, a content snippet and a
 * circular thumbnail, and opens BlogActivity with the post's URL, title, ID and image URL when a
 * card is tapped. Data arrives through updateAdapter, which replaces the list, or appendToAdapter,
 * which adds to it, and both redraw every row. Thumbnails are loaded with Glide as bitmaps,
 * center-cropped, then wrapped in a circular drawable before being shown.
 */
package com.obrirex.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.obrirex.R;
import com.obrirex.activities.BlogActivity;
import com.obrirex.http.RetroCallback;
import com.obrirex.http.model.BlogListingModel;
import com.obrirex.utils.AppApplication;

import java.util.ArrayList;

public class HealthFeedAdapter extends RecyclerView.Adapter<HealthFeedAdapter.BlogListViewHolder> {

    private Activity activity;
    /**
     * Null until the first update; getItemCount treats null as an empty feed, while the bind and
     * click code assume a non-null list once rows exist.
     */
    public ArrayList<BlogListingModel.BlogListing> blogListingData;
    private RetroCallback.RetroResponseListener mRetroResponseListener;

    /**
     * Looks up the card's child views once per inflated row so that each later bind only sets
     * their content.
     */
    public static class BlogListViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView blogHeading;
        ImageView blogPhoto;
        TextView snippet;
        RelativeLayout blog;

        BlogListViewHolder(View itemView) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.card_view);
            blogHeading = (TextView) itemView.findViewById(R.id.blog_heading);
            blogPhoto = (ImageView) itemView.findViewById(R.id.blog_photo);
            snippet = (TextView) itemView.findViewById(R.id.snippet);
            blog = (RelativeLayout) itemView.findViewById(R.id.blog);
        }
    }

    public HealthFeedAdapter(RetroCallback.RetroResponseListener listener, Activity fromActivity) {
        mRetroResponseListener = listener;
        activity = fromActivity;
    }

    @Override
    public HealthFeedAdapter.BlogListViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bloglist_row, parent, false);
        return new BlogListViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final BlogListViewHolder holder, final int position) {

        // Sets a default image first so a recycled row does not keep showing the previous post's
        // picture while Glide loads the new one.
        holder.blogPhoto.setImageResource(R.drawable.custom_tab_profile);
        blogListingData.get(position).getPostTitle();
        holder.blogHeading.setText(blogListingData.get(position).getPostTitle());
        holder.snippet.setText(blogListingData.get(position).getPostContent());
        // The handler reads the list at the position captured when the row was bound, so it uses
        // whatever item sits at that index when tapped.
        holder.blog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, BlogActivity.class);
                // The receiving activity gets these values only under these exact keys.
                intent.putExtra("blog_url", blogListingData.get(position).getBlogUrl());
                intent.putExtra("blog_title", blogListingData.get(position).getPostTitle());
                intent.putExtra("blog_id", blogListingData.get(position).getID());
                intent.putExtra("blog_image", blogListingData.get(position).getImageUrl());
                activity.startActivity(intent);
            }
        });
        String url = blogListingData.get(position).getImageUrl();
        // A post with no image URL gets a fixed fallback picture; this branch sets no Glide
        // placeholder, so the default image set above stays until the load finishes.
        if(url==null) {
            Glide.with(AppApplication.getStaticContext())
                    .load("http://www.sorrywatch.com/wp-content/uploads/2013/07/talk-to-your-doctor-small.jpg")
                    .asBitmap().centerCrop().into(new BitmapImageViewTarget(holder.blogPhoto) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(AppApplication.getStaticContext().getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    holder.blogPhoto.setImageDrawable(circularBitmapDrawable);
                }
            });
        }
        else {
            // With a URL present, add_pic is shown while loading, and the result is rounded the
            // same way as the fallback.
            Glide.with(AppApplication.getStaticContext())
                    .load(url).asBitmap().centerCrop().placeholder(R.drawable.add_pic).into(new
                    BitmapImageViewTarget(holder.blogPhoto) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(AppApplication.getStaticContext().getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            holder.blogPhoto.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }
    }

    @Override
    public int getItemCount() {
        return blogListingData!=null?blogListingData.size():0;
    }

    public void updateAdapter(ArrayList<BlogListingModel.BlogListing> blogListingData) {
        // Both branches assign the caller's list itself, so the adapter and caller share one list
        // object and a later append changes it for both.
        if(this.blogListingData==null) {
            this.blogListingData = blogListingData;
        }
        else {
            this.blogListingData = blogListingData;
        }
        notifyDataSetChanged();
    }

    public void appendToAdapter(ArrayList<BlogListingModel.BlogListing> blogListingData) {
        // The first batch is adopted as the list and later batches go on its end, e.g. 10 posts
        // then 10 more gives 20 rows; notifyDataSetChanged then rebinds all rows, not just the new
        // ones.
        if(this.blogListingData==null) {
            this.blogListingData = blogListingData;
        }
        else {
            this.blogListingData.addAll(blogListingData);
        }
        notifyDataSetChanged();
    }

}
