/*
 * Runs a swipeable walkthrough pager and, once the user swipes again on page index 2, replaces
 * itself with MainActivity, passing on the from_login_page flag it was given.
 */
package com.obrirex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.obrirex.R;
import com.obrirex.adapters.ScreenSlidePagerAdapter;

public class WalkThroughActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_walk_through);
		ViewPager mViewPager = (ViewPager) findViewById(R.id.pager);
		ScreenSlidePagerAdapter mScreenSlidePagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mScreenSlidePagerAdapter);
		// canChange is set true on a drag and false on a settle. Reaching page 2 by a swipe passes
		// through SETTLING, so the idle that follows does not leave. A later drag on page 2 that
		// goes idle without settling, such as a swipe past the last page, opens MainActivity.
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			int selectedPageIndex, positionPixels = 0;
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
				if (state == ViewPager.SCROLL_STATE_IDLE && selectedPageIndex == 2 && canChange) {
					boolean from_login_page = getIntent().getBooleanExtra("from_login_page", false);
					finish();
					Intent intent = new Intent(WalkThroughActivity.this, MainActivity.class);
					intent.putExtra("from_login_page", from_login_page);
					// CLEAR_TOP clears any activities above an existing MainActivity in the task
					// instead of stacking a new one on top of them.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					canChange = true;
				} else if (state == ViewPager.SCROLL_STATE_SETTLING) {
					canChange = false;
				}
			}
		});
	}
}
