/*
 * Drives the launcher screen under Robolectric against a local Pages server. Each test launches
 * ServerListApp through the package's launch intent and clicks a server button or the update menu
 * item. Page loads are asynchronous, so openedList polls for the next started activity. It then
 * checks which screen was opened and reads the list handed over in the "serial" extra.
 */
package com.ralvivel.video.recap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

@RunWith(RobolectricTestRunner.class)
public class ServerListAppTest {
    /**
     * A fresh server for each test, so pages registered in one test never leak into another.
     */
    private Pages pages;
    private Application app;

    @Before
    public void setUp() throws Exception {
        pages = new Pages();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so the port is released.
        pages.stop();
    }

    private ServerListApp launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms the manifest's launcher entry is this activity before building it.
        assertEquals(ServerListApp.class.getName(), launcher.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views and menu
        // exist.
        return Robolectric.buildActivity(ServerListApp.class, launcher).setup().get();
    }

    private ArrayList<ProductResponse> openedList(Class<?> screen) throws InterruptedException {
        // peekNextStartedActivity leaves the intent queued; getNextStartedActivity below consumes
        // it.
        Pages.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        // The loading dialog must already be dismissed once the next screen is started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return opened.getParcelableArrayListExtra("serial");
    }

    @Test
    public void launcherShowsBothServersWithTheApplication() {
        ServerListApp activity = launch();
        // The manifest's application class must be AppController, whose request queue the screens
        // use.
        assertTrue(activity.getApplication() instanceof AppController);
        RelativeLayout one = activity.findViewById(R.id.server_one);
        RelativeLayout two = activity.findViewById(R.id.server_two);
        assertEquals("Server One", ((TextView) one.getChildAt(0)).getText().toString());
        assertEquals("Server Two", ((TextView) two.getChildAt(0)).getText().toString());
    }

    @Test
    public void serverOneOpensTheShowGrid() throws Exception {
        // The Server One click requests a page at /one/ on the local server; the show link is
        // absolute, so it comes back unchanged.
        pages.html.put("/one/", "<div class=\"one_fourth\"><img class=\"attachment-thumbnail\" src=\"/a.png\">"
                + "<p class=\"small-title\"><a href=\"" + pages.base + "/show/a\">Show A Star Ralvivel</a></p></div>");
        launch().findViewById(R.id.server_one).performClick();
        // The dialog is up right after the click, before the page has loaded.
        assertEquals("Loading Server One", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());

        ArrayList<ProductResponse> shows = openedList(SerialListActivity.class);
        assertEquals(1, shows.size());
        // "Show A Star Ralvivel" becomes "Show A ", the same trimming the list parser applies.
        assertEquals("Show A ", shows.get(0).getProductName());
        assertEquals("/a.png", shows.get(0).getProductImageUrl());
        assertEquals(pages.base + "/show/a", shows.get(0).getProductLinkUrl());
        // Server One fetches its list with GET, unlike the POST sent by the episode request.
        assertTrue(pages.got("GET /one/ Mozilla/5.0"));
    }

    @Test
    public void serverTwoOpensTheStationList() throws Exception {
        pages.html.put("/two/", "<h3 class=\"forumtitle\"><a href=\"/s1\">Station One</a></h3>");
        launch().findViewById(R.id.server_two).performClick();
        // The dialog title names the server that was clicked.
        assertEquals("Loading Server Two", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());

        ArrayList<ProductResponse> stations = openedList(DaisyListActivity.class);
        assertEquals("Station One", stations.get(0).getProductName());
        assertEquals("/s1", stations.get(0).getProductLinkUrl());
    }

    @Test
    public void updateOpensTheStoreAppOrElseTheStorePage() {
        ServerListApp activity = launch();
        shadowOf(activity).clickMenuItem(R.id.update);
        // By default Robolectric starts intents that nothing resolves, so the first choice, the
        // market: link, is seen as started.
        assertEquals(Uri.parse("market://details?id=com.ralvivel.video.recap"), shadowOf(app).getNextStartedActivity().getData());

        // Nothing handles market: links, only the web page.
        Uri page = Uri.parse("https://play.google.com/store/apps/details?id=com.ralvivel.video.recap");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers a browser for the store's https page only, so market: still resolves to
        // nothing.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), browser);
        // From here, starting an intent no activity resolves fails. The market: attempt throws,
        // and the app falls back to the web page.
        shadowOf(app).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.update);
        assertEquals(page, shadowOf(app).getNextStartedActivity().getData());
    }
}
