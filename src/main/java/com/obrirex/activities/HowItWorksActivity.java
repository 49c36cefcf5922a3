/*
 * Shows a swipeable walkthrough in a ViewPager with a circle indicator, then opens MainActivity
 * once the user reaches page index 2. The page listener records the selected page and watches the
 * scroll state, and it forwards the from_login_page extra to MainActivity.
 */
package com.obrirex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.obrirex.R;
import com.obrirex.adapters.HowItWorksPagerAdapter;

import me.relex.circleindicator.CircleIndicator;

public class HowItWorksActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walk_through);
        ViewPager mViewPager = (ViewPager) findViewById(R.id.pager);
        HowItWorksPagerAdapter mScreenSlidePagerAdapter = new HowItWorksPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mScreenSlidePagerAdapter);
        CircleIndicator inkPageIndicator = (CircleIndicator) findViewById(R.id.indicator);
        inkPageIndicator.setViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int selectedPageIndex;
            int positionPixels = 0;
            // Dragging sets canChange and settling clears it, so going idle on index 2 navigates
            // only when the pager reaches idle without a settle after the last drag.
            boolean canChange = true;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                positionPixels = positionOffsetPixels;
            }

            @Override
            public void onPageSelected(int position) {
                selectedPageIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE&&selectedPageIndex==2&&canChange ) {
                    // Read before finish so the extra can be passed on to MainActivity.
                    boolean from_login_page = getIntent().getBooleanExtra("from_login_page", false);
                    finish();
                    Intent it = new Intent(HowItWorksActivity.this, MainActivity.class);
                    it.putExtra("from_login_page", from_login_page);
                    // CLEAR_TOP finishes the activities above an existing MainActivity in the task
                    // rather than stacking a new one on top.
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(it);
                }
                if(state == ViewPager.SCROLL_STATE_DRAGGING){
                    canChange=true;
                }else if(state==ViewPager.SCROLL_STATE_SETTLING){
                    canChange=false;
                }
            }
        });
    }
}
