/*
 * Checks the health feed and single posts against the stub backend. The feed loads in pages of ten
 * and opens a post by id. A post reached from a web link or a push sits at its task's root and
 * falls back to the main screen. Both screens report failure or a missing network with toasts.
 */
package com.obrirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obrirex.activities.BlogActivity;
import com.obrirex.activities.HealthFeedActivity;
import com.obrirex.activities.MainActivity;
import com.obrirex.activities.SplashScreenActivity;

import android.view.View;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The health feed in pages, its posts, posts opened from links and pushes, and no network. */
public class HealthTest extends AppTestBase {

    /**
     * Polls the heading until the loaded post's title starts with the prefix, because posts arrive
     * asynchronously.
     */
    private static void waitForHeading(BlogActivity blog, String prefix) throws Exception {
        waitUntil(() -> ((TextView) blog.findViewById(R.id.heading)).getText().toString().startsWith(prefix));
    }

    @Test
    public void feedPagesThenOpensAPost() throws Exception {
        HealthFeedActivity<?> feed = start(HealthFeedActivity.class, new Intent());
        RecyclerView cards = (RecyclerView) feed.findViewById(R.id.feed_recycler_view);
        waitUntil(() -> cards.getAdapter().getItemCount() == 10);
        // Scrolling to the end asks for the second page.
        cards.scrollBy(0, 100000);
        // Scrolling on before the page arrives asks for no other page.
        cards.scrollBy(0, -50);
        cards.scrollBy(0, 50);
        waitUntil(() -> cards.getAdapter().getItemCount() == 20);
        // After everything settles the count is still 20, which shows no third page was requested.
        settle();
        assertEquals(20, cards.getAdapter().getItemCount());

        cards.scrollToPosition(0);
        // Lays out the list so the first holder exists before it is clicked.
        idleFor(0);
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.blog).performClick();
        Intent toPost = next(feed, BlogActivity.class);
        // The first card carries post 23, and the post screen opened with that intent shows its
        // heading.
        assertEquals("23", toPost.getStringExtra("blog_id"));
        waitForHeading(start(BlogActivity.class, toPost), "Tip 23:");
    }

    @Test
    public void postFromALinkOrAPushReturnsToMain() throws Exception {
        // The post id comes from the link's last path segment.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.obrirex.com/blog/5"));
        BlogActivity blog = start(BlogActivity.class, link);
        waitForHeading(blog, "Tip 5:");
        assertTrue(blog.isTaskRoot());
        // A post opened on its own has nothing beneath it, so back opens the main screen.
        blog.onBackPressed();
        next(blog, MainActivity.class);

        // A push reaches the app through the splash screen, with the post id in the "HealthBlog"
        // extra; the splash screen forwards it as blog_id.
        SplashScreenActivity<?> splash = Robolectric.buildActivity(SplashScreenActivity.class,
                new Intent(context(), SplashScreenActivity.class).putExtra("HealthBlog", "7")).setup().get();
        assertEquals("7", next(splash, BlogActivity.class).getStringExtra("blog_id"));
    }

    @Test
    public void failedFeedStopsSpinning() throws Exception {
        backend.outage = -1;
        HealthFeedActivity<?> feed = start(HealthFeedActivity.class, new Intent());
        waitUntil(() -> feed.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(context().getString(R.string.internet_not_working), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutNetworkFeedAndPostSaySo() {
        goOffline();
        start(HealthFeedActivity.class, new Intent());
        assertEquals(context().getString(R.string.internet_not_working), ShadowToast.getTextOfLatestToast());
        start(BlogActivity.class, new Intent().putExtra("blog_id", "3"));
        // Offline, the post screen uses a different message from the feed's.
        assertEquals(context().getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
    }
}
