/*
 * Drives the landing screen's three-tab pager: specialities, conversations and a RootFragment tab.
 * Tab headers come either from getPageTitle, which yields an icon span or upper-cased text, or
 * from getTabView, which inflates a custom tab with icon and label. The third tab's label switches
 * from sign-in to profile when shared preferences mark the user as logged in.
 */
package com.obrirex.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrirex.R;
import com.obrirex.fragments.ConversationFragment;
import com.obrirex.fragments.RootFragment;
import com.obrirex.fragments.SpecialitiesFragment;
import com.obrirex.utils.Constants;

import java.util.Locale;

public class LandingViewPagerAdapter extends FragmentStatePagerAdapter {

    private FragmentManager mFragmentManager;
    private Context context;
    /**
     * Icons indexed by tab position, one for each of the three tabs.
     */
    private int[] imageResId = {
            R.drawable.custom_tab_image,
            R.drawable.custom_tab_convo,
            R.drawable.custom_tab_profile
    };
    /**
     * Holds four labels for three tabs: index 3 is used only by getTabView, in place of index 2,
     * when the user is logged in.
     */
    private int[] tabTitles = {
            R.string.specialites,
            R.string.conversations,
            R.string.sign_in,
            R.string.profile
    };
    private SharedPreferences sharedPreferences;

    public LandingViewPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.mFragmentManager = fm;
        this.context = context;
        sharedPreferences = context.getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public Fragment getItem (int position) {
        // Stays null for any position outside 0 to 2; getCount keeps the pager from asking for
        // those.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = SpecialitiesFragment.newInstance();
                break;
            case 1:
                fragment = ConversationFragment.newInstance();
                break;
            case 2:
                fragment = new RootFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        final Locale l = Locale.getDefault();
        // A drawable has zero-size bounds until they are set, so without setBounds the ImageSpan
        // would draw nothing.
        Drawable image = context.getResources().getDrawable(imageResId[position]);
        image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());

        // The span covers only the first character; the remaining blanks widen the title area.
        SpannableString string =  new SpannableString("             ");
        ImageSpan imageSpan = new ImageSpan(image, ImageSpan.ALIGN_BOTTOM);
        string.setSpan(imageSpan, 0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Positions 1 and 2 return plain text upper-cased in the default locale, so only position
        // 0 shows the icon title.
        switch (position) {
            case 1: return context.getString(tabTitles[position]).toUpperCase(l);
            case 2: return context.getString(tabTitles[position]).toUpperCase(l);
        }
        return string;
    }

    public View getTabView(int position) {
        final Locale l = Locale.getDefault();
        View v = LayoutInflater.from(context).inflate(R.layout.tab_layout, null);
        TextView tv = (TextView) v.findViewById(R.id.tab_text);
        tv.setText(context.getString(tabTitles[position]).toUpperCase(l));
        ImageView img = (ImageView) v.findViewById(R.id.tab_icon);
        img.setImageResource(imageResId[position]);
        // The login flag is read on each call, so the label changes only when the tab view is
        // built again.
        if(position==2 && sharedPreferences.getBoolean("logged_in", false)) {
            tv.setText(context.getString(tabTitles[position+1]).toUpperCase(l));
        }
        return v;
    }
}
