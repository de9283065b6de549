/*
 * Tests of the links screen and the steps around it, run against pages served by Pages on the
 * app's base port. They open an episode grid with one row, tap it and read the links list it
 * opens; click rows of the links screen and check which player intent or toast follows; and check
 * that a failed page closes the progress dialog.
 */
package com.ralvivel.video.recap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvivel.video.recap.model.PlayerLinkResponse;
import com.ralvivel.video.recap.model.ProductResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LinksScreenTest {
    private static final String SORRY = "Sorry This video is no longer available!";
    private Pages pages;

    @Before
    public void setUp() throws Exception {
        pages = new Pages();
    }

    @After
    public void tearDown() {
        pages.stop();
    }

    private String rows(Class<? extends Activity> episodes, String page) throws Exception {
        pages.html.put("/ep", page);
        Activity activity = ListScreensTest.show(episodes, pages.base + "/cover.png", new ProductResponse("Ep", "", pages.base + "/ep"));
        Pages.tap(activity.findViewById(R.id.recycler_view_serial), 0);
        Intent intent = ListScreensTest.opened(DaisyLink.class);
        // The trailing space keeps "/ep" from matching a longer path, and the check fixes the
        // method at POST for both episode screens.
        assertTrue(pages.got("POST /ep "));

        // The links screen starts from the intent the tap produced, so it shows exactly the rows
        // the episode screen parsed.
        ListView list = Robolectric.buildActivity(DaisyLink.class, intent).setup().get().findViewById(R.id.recycler_view_serial);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row becomes its text plus ';', with '#' in front of view type 1, the header:
            // "#Server 1 (Good);Part 1;".
            text.append(list.getAdapter().getItemViewType(i) == 1 ? "#" : "").append(((TextView) list.getAdapter().getView(i, null, list)).getText()).append(';');
        }
        return text.toString();
    }

    @Test
    public void episodeTapOpensTheLinksScreenWithHeadersAndLinksInOrder() throws Exception {
        // One "thecontent" block marked Watchvideo yields one header followed by its two links in
        // page order.
        assertEquals("#Server 1 (Good);Part 1;Part 2;", rows(SerialDetailsActivity.class,
                "<div class=\"thecontent\">\n<p>Watchvideo</p>\n<div><a href=\"/w1\">Part 1</a><a href=\"/w2\">Part 2</a></div>\n</div>"));
    }

    @Test
    public void stationEpisodeTapOpensTheLinksScreen() throws Exception {
        // Links come out grouped by server, Server 1 before Server 3, even though B comes first on
        // the page.
        assertEquals("#Server 1 (Good);A;#Server 3 (Nice);B;", rows(DaisyDetails.class,
                "<a href=\"/Vidwatch.php?id=b\">B</a><a href=\"/watchvideo.php?id=a\">A</a>"));
    }

    private Intent click(DaisyLink activity, int position) throws InterruptedException {
        // Toasts are reset so the wait ends only on this click's toast or a newly started
        // activity.
        ShadowToast.reset();
        ListView list = activity.findViewById(R.id.recycler_view_serial);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Pages.await(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Null when the click ended in a toast and no activity was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void linkPageOpensThePlayerOnThe360FileOrTheJiocdnStreamElseSaysSorry() throws Exception {
        pages.html.put("/w", "<script>setup({sources: [{file:\"/720.mp4\",label:\"720p\"},{file:\"/360.mp4\",label:\"360p\"}]});</script>");
        pages.html.put("/v", "<div id=\"vplayer\"><img src=\"http://www.cdn7.jiocdn.us/i.jpg\"></div>"
                + "<script>eval('m3u8|360|short|abcdefghij|720|jiocdn|html')</script>");
        pages.html.put("/s", "<p>gone</p>");
        // Row 0 is a header; rows 1 to 3 carry the link type in the image field, and that type
        // decides how each link page is read.
        DaisyLink activity = ListScreensTest.show(DaisyLink.class, null, new ProductResponse("Server 1 (Good)", "", ""), new ProductResponse("Part 1", "Watchvideo", pages.base + "/w"),
                new ProductResponse("Part 2", "Vidwatch", pages.base + "/v"), new ProductResponse("Part 3", "Speedwatch", pages.base + "/s"));

        Intent player = click(activity, 1);
        assertEquals("com.appunite.appunitevideoplayer.PlayerActivity", player.getComponent().getClassName());
        // Of the 720p and 360p sources, the player gets the 360p file.
        assertTrue(player.getExtras().toString().contains("/360.mp4"));
        assertTrue(player.getExtras().toString().contains("Part 1"));

        player = click(activity, 2);
        // This page type has no file list; the player must get the m3u8 stream address given here.
        assertTrue(player.getExtras().toString().contains("https://cdn7.jiocdn.us/hls/abcdefghij/index-v1-a1.m3u8"));

        assertNull(click(activity, 3));
        assertEquals(SORRY, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vkPrimeLinkIsPostedAndItsPlayerPageRead() throws Exception {
        pages.html.put("/k", "<iframe src=\"http://vkprime.xyz/embed-k.html\"></iframe>");
        DaisyLink activity = ListScreensTest.show(DaisyLink.class, null, new ProductResponse("Part 1", "vkprime", pages.base + "/k"));
        ListView list = activity.findViewById(R.id.recycler_view_serial);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The page's player lies on an outside host, so only the request is awaited here.
        for (int i = 0; i < 250 && !pages.got("POST /k "); i++) {
            Thread.sleep(20);
        }
        assertTrue(pages.got("POST /k "));

        pages.html.put("/player", "<script>setup({sources: [{file:\"/k360.mp4\",label:\"360p\"}]});</script>");
        // Calls the activity's listener directly with a player address on the local server; the
        // activity then fetches /player and opens the player on its 360p file.
        activity.onResponse(new PlayerLinkResponse("", "", pages.base + "/player"));
        Pages.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(shadowOf(activity).getNextStartedActivity().getExtras().toString().contains("/k360.mp4"));
    }

    @Test
    public void failedEpisodePageClosesTheDialogAndSaysSorry() throws Exception {
        Activity activity = ListScreensTest.show(SerialDetailsActivity.class, pages.base + "/cover.png",
                new ProductResponse("Ep", "", pages.base + "/missing"));
        Pages.tap(activity.findViewById(R.id.recycler_view_serial), 0);
        Pages.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(SORRY, ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
