/*
 * Runs one query on ChatMessages in onCreateView and turns each row into a File. The pager then
 * builds one Glide-loaded ImageView per page from that list and opens at the "position" argument.
 * The arguments must hold "user_id" and "position" before the fragment is shown.
 */
package com.obrirex.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obrirex.R;
import com.obrirex.database.DBInterface;
import com.obrirex.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the images shared with the chat partner in "user_id", from "position", with the
 * same rows and order as the shared media list.
 */
public class SlideshowDialogFragment extends DialogFragment {

    /**
     * Sets no arguments; the caller must add "user_id" and "position" itself, or onCreateView
     * fails on getArguments.
     */
    public static SlideshowDialogFragment newInstance() {
        return new SlideshowDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the dialog is created for the full-screen theme to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slideshow, container, false);
        final List<File> images = new ArrayList<>();
        Cursor cursor = DBInterface.query(true, "ChatMessages", new String[]{"message", "type", "transfer_status"},
                "remote_user_id=? AND  ( type=3 OR type=4 )  AND  ( transfer_status=4 OR transfer_status=3 ) ",
                new String[]{getArguments().getString("user_id")}, null, null, null, null);
        while (cursor.moveToNext()) {
            String message = cursor.getString(0);
            // Rows with type 3 are read from the incoming directory; every other matching row is
            // read from the outgoing directory.
            File directory = cursor.getInt(1) == 3 ? Utils.getIncomingDirectory(getActivity()) : Utils.getOutgoingDirectory(getActivity());
            images.add(new File(directory, Utils.getFileNameFromChatText(message)));
        }
        // The cursor is closed once the rows are copied, so the pager depends only on the
        // in-memory file list.
        cursor.close();

        ViewPager pager = (ViewPager) view.findViewById(R.id.slideshow_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its ImageView itself, which is why this is an identity
                // check.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                Glide.with(getActivity()).load(images.get(position)).placeholder(R.drawable.chat_image_placeholder).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view here keeps only the pages that ViewPager holds around the
                // current one.
                container.removeView((View) object);
            }
        });
        // Called after setAdapter so the position applies to the loaded list; ViewPager clamps
        // values outside the page range.
        pager.setCurrentItem(getArguments().getInt("position"));
        return view;
    }
}
