/*
 * Shows thumbnails of images shared in a chat, read from a cursor of messages. Each row's type
 * column decides whether the file is looked for in the incoming or the outgoing directory. The
 * file name is taken from the message text. Tapping a thumbnail opens a slideshow dialog with the
 * row's position and the user id, but only when the context is a FragmentActivity. swapCursor sets
 * the cursor without triggering a refresh, so the caller has to notify the adapter for the grid to
 * redraw.
 */
package com.obrirex.adapters;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obrirex.R;
import com.obrirex.activities.SlideshowDialogFragment;
import com.obrirex.utils.AppApplication;
import com.obrirex.utils.Constants;
import com.obrirex.utils.Utils;

import java.io.File;

public class SharedMediaAdapter extends RecyclerView.Adapter<SharedMediaAdapter.SharedMediaHolder> {
    /**
     * Set by swapCursor, and read only while it is non-null and open. Each cursor row gives one
     * thumbnail.
     */
    Cursor mCursor;
    private Context mContext;
    /**
     * Passed unchanged into the slideshow dialog's arguments.
     */
    private String user_id;

    public SharedMediaAdapter(Context mContext, String user_id) {
        this.mContext = mContext;
        this.user_id = user_id;
    }


    @Override
    public SharedMediaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.shared_media_layout, parent, false);
        return new SharedMediaHolder(v);
    }

    @Override
    public void onBindViewHolder(SharedMediaHolder holder, final int position) {
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.moveToPosition(position);
            // getColumnIndexOrThrow throws if the cursor lacks the message or type column, so a
            // wrongly shaped cursor fails here.
            String finalMessage = mCursor.getString(mCursor.getColumnIndexOrThrow("message"));
            File image;
            int type = mCursor.getInt(mCursor.getColumnIndexOrThrow("type"));
            // Only IMAGE_IN reads from the incoming directory, and every other type is looked up
            // in the outgoing one.
            if (type == Constants.MsgType.IMAGE_IN) {
                image = new File(Utils.getIncomingDirectory(AppApplication.getStaticContext()).getPath(),
                        Utils.getFileNameFromChatText(finalMessage));
            } else {
                image = new File(Utils.getOutgoingDirectory(AppApplication.getStaticContext()).getPath(),
                        Utils.getFileNameFromChatText(finalMessage));
            }
            String imagePath = image.getPath();
            // Thumbnails are decoded at 100 by 100 pixels and center-cropped, and the placeholder
            // shows until the file has loaded.
            Glide.with(mContext).load(imagePath)
                    .asBitmap()
                    .override(100, 100)
                    .centerCrop()
                    .placeholder(R.drawable.chat_image_placeholder).into(holder.shared_media);

            holder.shared_media.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle=new Bundle();
                    // The position captured at bind time is passed to the dialog, which matches
                    // this cursor's row order.
                    bundle.putInt("position",position);
                    bundle.putString("user_id",user_id);

                    // Only a FragmentActivity has a support fragment manager, so with any other
                    // context the tap does nothing.
                    if (mContext instanceof FragmentActivity) {

                        FragmentActivity activity = (FragmentActivity)mContext;

                        FragmentManager fm = activity.getSupportFragmentManager();

                        FragmentTransaction ft = fm.beginTransaction();

                        SlideshowDialogFragment newFragment = SlideshowDialogFragment.newInstance();


                        newFragment.setArguments(bundle);
                        // Showing through the transaction adds the dialog under the tag slideshow
                        // and commits it.
                        newFragment.show(ft, "slideshow");

                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Returns zero for a null or closed cursor, so a cursor closed elsewhere empties the grid
        // at the next layout.
        return (mCursor != null && !mCursor.isClosed()) ? mCursor.getCount() : 0;
    }

    /**
     * Replaces the cursor without closing the old one and without notifying the adapter. The
     * caller handles both.
     */
    public void swapCursor(Cursor cursor) {
        mCursor = cursor;
    }

    public static class SharedMediaHolder extends RecyclerView.ViewHolder {
        ImageView shared_media;
        SharedMediaHolder(View itemView) {
            super(itemView);
            shared_media=(ImageView)itemView.findViewById(R.id.shared_media_image);

        }
    }
}
