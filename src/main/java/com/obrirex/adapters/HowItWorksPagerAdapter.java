/*
 * Pages through a fixed set of three screens, creating each page as a HowWorksPageFragment built
 * from its position.
 */
package com.obrirex.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obrirex.fragments.HowWorksPageFragment;

public class HowItWorksPagerAdapter extends FragmentStatePagerAdapter {
    public HowItWorksPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override public Fragment getItem(int position) {
        return HowWorksPageFragment.newInstance(position);
    }

    @Override public int getCount() {
        // Fixed at three, so getItem is only asked for positions 0, 1 and 2.
        return 3;
    }
}
