/*
 * Tests of the two list screens and the two episode grids, each against a fresh Pages. Tapping a
 * show or station must show a dialog titled with its name, fetch its page with the right method
 * and open the episode screen with its episodes, image and link. The Next menu item must do
 * nothing without a next link, and otherwise refill the grid from that page and store the link
 * after it.
 */
package com.ralvivel.video.recap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.ralvivel.video.recap.model.ProductResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {
    private Pages pages;

    @Before
    public void setUp() throws Exception {
        pages = new Pages();
        // The paging links are static and outlive any activity, so each test starts with both
        // empty.
        AppConstants.NEXT = "";
        AppConstants.PREVIOUS = "";
    }

    @After
    public void tearDown() {
        pages.stop();
    }

    /** Starts screen on the given rows, laid out. */
    static <T extends Activity> T show(Class<T> screen, String image, ProductResponse... rows) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putParcelableArrayListExtra("serial", new ArrayList<>(Arrays.asList(rows)))
                .putExtra("image", image).putExtra("HOME", "/home");
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Running the pending main-looper tasks lets the grid lay out its rows, so Pages.tap can
        // find them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static Intent opened(Class<?> screen) throws InterruptedException {
        // Waits until some screen has been started, then checks it is the expected class and
        // returns its intent.
        Pages.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void tapSecondOpensItsEpisodes(Class<? extends Activity> list, String page, Class<?> episodesScreen, String method)
            throws Exception {
        pages.html.put("/b", page);
        // The first row is a decoy; tapping position 1 must use B's own link and image.
        Activity activity = show(list, null, new ProductResponse("A", "", pages.base + "/a"), new ProductResponse("B", "b.png", pages.base + "/b"));
        Pages.tap(activity.findViewById(R.id.recycler_view_serial), 1);
        assertEquals("B", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());

        Intent intent = opened(episodesScreen);
        ArrayList<ProductResponse> episodes = intent.getParcelableArrayListExtra("serial");
        assertEquals("E1", episodes.get(0).getProductName().trim());
        assertEquals("b.png", intent.getStringExtra("image"));
        assertEquals(pages.base + "/b", intent.getStringExtra("HOME"));
        // Shows are fetched with POST and stations with GET, as the two callers pass.
        assertTrue(pages.got(method + " /b "));
    }

    @Test
    public void tapOnAShowOpensItsEpisodes() throws Exception {
        tapSecondOpensItsEpisodes(SerialListActivity.class,
                "<div class=\"latestPost-content\"><a class=\"post-image\" title=\"E1\" href=\"/e1\"></a></div>", SerialDetailsActivity.class, "POST");
    }

    @Test
    public void tapOnAStationOpensItsEpisodes() throws Exception {
        tapSecondOpensItsEpisodes(DaisyListActivity.class, "<a class=\"title\" href=\"/e1\">E1</a>", DaisyDetails.class, "GET");
    }

    private void nextRefillsTheGrid(Class<? extends Activity> screen, String page) throws Exception {
        Activity activity = show(screen, pages.base + "/cover.png", new ProductResponse("Old", "", "/old"));
        RecyclerView grid = activity.findViewById(R.id.recycler_view_serial);
        // With NEXT empty, the first click must not put up a progress dialog.
        shadowOf(activity).clickMenuItem(R.id.next);
        assertNull(ShadowDialog.getLatestDialog());

        pages.html.put("/page2", page);
        AppConstants.NEXT = pages.base + "/page2";
        shadowOf(activity).clickMenuItem(R.id.next);
        assertEquals("Next Page", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
        // Two parsed rows replace the single old one, so a count of 2 means the grid was refilled,
        // not appended to.
        Pages.await(() -> grid.getAdapter().getItemCount() == 2);
        // The page's next link is stored as found, a relative path, for the following click.
        assertEquals("/page3", AppConstants.NEXT);
    }

    @Test
    public void episodeGridNextRefillsOnlyWhenThereIsANextPage() throws Exception {
        // The episode grid reads post-image titles and the a.next link.
        nextRefillsTheGrid(SerialDetailsActivity.class, "<div class=\"latestPost-content\"><a class=\"post-image\" title=\"N1\" href=\"/n1\"></a></div>"
                + "<div class=\"latestPost-content\"><a class=\"post-image\" title=\"N2\" href=\"/n2\"></a></div><a class=\"next\" href=\"/page3\"></a>");
    }

    @Test
    public void stationGridNextRefillsOnlyWhenThereIsANextPage() throws Exception {
        // The station grid reads a.title links and the rel=next link.
        nextRefillsTheGrid(DaisyDetails.class, "<a class=\"title\" href=\"/n1\">N1</a><a class=\"title\" href=\"/n2\">N2</a><a rel=\"next\" href=\"/page3\"></a>");
    }
}
