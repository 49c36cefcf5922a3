/*
 * Supplies a fixed three-page walkthrough to a pager, building each page's fragment from its
 * position.
 */
package com.obrirex.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obrirex.fragments.ScreenSlidePageFragment;

/**
 * The three walkthrough pages, each a ScreenSlidePageFragment built from its index.
 */
public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
    public ScreenSlidePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override public Fragment getItem(int position) {
        // A new fragment is built each time; FragmentStatePagerAdapter saves the state of pages
        // that leave the screen and destroys them.
        return ScreenSlidePageFragment.newInstance(position);
    }

    @Override public int getCount() {
        // Pages are positions 0 to 2.
        return 3;
    }
}
