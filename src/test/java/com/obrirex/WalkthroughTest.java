/*
 * Pages through the walkthrough and how-it-works screens, which are both built on a ViewPager of
 * fragments. To click a button, the test moves the pager to a page and lays it out. It then finds
 * that page's fragment by the "position" argument each one carries and clicks the button inside
 * it.
 */
package com.obrirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.obrirex.activities.EnterMobileActivity;
import com.obrirex.activities.HowItWorksActivity;
import com.obrirex.activities.MainActivity;
import com.obrirex.activities.WalkThroughActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The walkthrough after the first launch, and how-it-works from the profile tab. */
public class WalkthroughTest extends AppTestBase {

    /**
     * Scans the attached fragments for the one whose "position" argument equals the page.
     * Fragments without arguments are skipped, and the -1 default stops fragments lacking the key
     * from matching. The test fails if the pager hasn't created that page.
     */
    private static Fragment page(AppCompatActivity activity, int position) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments() != null && fragment.getArguments().getInt("position", -1) == position) {
                return fragment;
            }
        }
        throw new AssertionError("no page " + position);
    }

    private static void click(AppCompatActivity activity, int position, int buttonId) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Jumping without animation and then idling makes the pager create and attach the page's
        // fragment before page searches for it.
        pager.setCurrentItem(position, false);
        idleFor(0);
        page(activity, position).getView().findViewById(buttonId).performClick();
    }

    @Test
    public void nextPagesThroughThenOpensMain() {
        WalkThroughActivity activity = Robolectric.buildActivity(WalkThroughActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        click(activity, 0, R.id.next_button);
        assertEquals(1, pager.getCurrentItem());
        click(activity, 1, R.id.next_button);
        assertEquals(2, pager.getCurrentItem());
        // Next on the last page leaves the walkthrough for the main screen and finishes the
        // walkthrough.
        click(activity, 2, R.id.next_button);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipOpensSignIn() {
        WalkThroughActivity activity = Robolectric.buildActivity(WalkThroughActivity.class).setup().get();
        click(activity, 1, R.id.skip_button);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EnterMobileActivity.class.getName(), next.getComponent().getClassName());
        // Skip tells the sign-in screen it came from the walkthrough.
        assertEquals("walkthrough", next.getStringExtra("from"));
    }

    @Test
    public void howItWorksFromLoginPageOnlyCloses() {
        // Opened from the login page, skip only closes the screen and starts nothing.
        Intent intent = new Intent(context(), HowItWorksActivity.class).putExtra("from_login_page", true);
        HowItWorksActivity activity = Robolectric.buildActivity(HowItWorksActivity.class, intent).setup().get();
        click(activity, 0, R.id.next_button);
        click(activity, 2, R.id.skip_button);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
