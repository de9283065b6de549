/*
 * Checks the request classes that turn fetched HTML into product lists, pagination links or a
 * single video link. One test sends a real request through the app's queue to a local Pages server
 * and waits for the reply. The others call parseResponse directly on builders with an empty
 * address and null listeners, so no network is involved. Paging links are read back from the
 * static AppConstants.NEXT and PREVIOUS fields, so within a test each assertion depends on the
 * parse calls made just before it.
 */
package com.ralvivel.video.recap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.volley.VolleyError;
import com.ralvivel.video.recap.api.BusinessLinkRequest;
import com.ralvivel.video.recap.api.DaisaStationList;
import com.ralvivel.video.recap.api.GetDaiseVidLink;
import com.ralvivel.video.recap.api.GetDaisyStation;
import com.ralvivel.video.recap.api.GetGameDetailsRequest;
import com.ralvivel.video.recap.api.GetOnlyDaisyRequest;
import com.ralvivel.video.recap.api.GetProductListRequest;
import com.ralvivel.video.recap.api.GetVkPrime;
import com.ralvivel.video.recap.model.ProductListResponse;
import com.ralvivel.video.recap.model.ProductResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class RequestsTest {
    /**
     * Flattens each product into name|image|link; so a whole list can be compared with one string,
     * and an empty field shows as nothing between two bars.
     */
    private static String names(ProductResponse[] products) {
        StringBuilder text = new StringBuilder();
        for (ProductResponse product : products) {
            text.append(product.getProductName()).append('|').append(product.getProductImageUrl()).append('|')
                    .append(product.getProductLinkUrl()).append(';');
        }
        return text.toString();
    }

    /**
     * Reuses the array form so both response shapes compare the same way.
     */
    private static String names(List<ProductResponse> products) {
        return names(products.toArray(new ProductResponse[0]));
    }

    @Test
    public void requestSendsItsMethodAndHeaderAndDeliversTheParsedPageOrTheError() throws Exception {
        Pages pages = new Pages();
        try {
            // Only /list is registered, so any other path, such as /missing below, is answered as
            // a failure.
            pages.html.put("/list", "<div class=\"latestPost-content\"><a class=\"post-image\" title=\"Ep 1\" href=\"/e1\"></a></div>");
            AtomicReference<Object> reply = new AtomicReference<>();
            // The same setter serves as both the success and the error listener, so reply holds
            // whichever arrives first and the cast below tells them apart.
            AppController.getInstance().addToRequestQueue(
                    new GetGameDetailsRequest.Builder(pages.base + "/list").build(reply::set, reply::set), "Game");
            // Delivery is asynchronous, so the test polls until a reply lands.
            Pages.await(() -> reply.get() != null);
            assertEquals("Ep 1||/e1;", names(((ProductListResponse) reply.get()).getProducts()));
            // The first recorded line joins the request's method, its path and the header value it
            // sent; this request goes out as POST.
            assertEquals("POST /list Mozilla/5.0 (Macintosh; Intel Mac OS X x.y; rv:42.0) Gecko/20100101 Firefox/42.0", pages.requests.get(0));

            // Clears the old reply; otherwise the wait below would pass at once on the stale list.
            reply.set(null);
            AppController.getInstance().addToRequestQueue(
                    new GetGameDetailsRequest.Builder(pages.base + "/missing").build(reply::set, reply::set), "Game");
            Pages.await(() -> reply.get() != null);
            // The error reaches the listener as a VolleyError whose networkResponse carries the
            // server's 500.
            assertEquals(500, ((VolleyError) reply.get()).networkResponse.statusCode);
        } finally {
            pages.stop();
        }
    }

    @Test
    public void showAndStationListsReadTheirEntries() throws Exception {
        ProductListResponse shows = new GetProductListRequest.Builder("").build(null, null).parseResponse(
                "<div class=\"one_fourth\"><img class=\"attachment-thumbnail\" src=\"t.png\">"
                        + "<p class=\"small-title\"><a href=\"/s\">Star Show Ralvivel</a></p></div>");
        // "Star Show Ralvivel" becomes " Show ": both words are dropped and their spaces kept.
        assertEquals(" Show |t.png|/s;", names(shows.getProducts()));

        ProductListResponse stations = new DaisaStationList.Builder("").build(null, null).parseResponse(
                "<h3 class=\"forumtitle\"><a href=\"/a\">A (Star Ralvivel)</a></h3><h3 class=\"forumtitle\">No link</h3>"
                        + "<h3 class=\"forumtitle\"><a href=\"/p\">Past Shows</a></h3><h3 class=\"forumtitle\"><a href=\"/b\">B</a></h3>");
        // Of four headings only two survive: "No link" has no anchor and "Past Shows" is skipped.
        // "A (Star Ralvivel)" loses its parenthesis and becomes "A ".
        assertEquals("A ||/a;B||/b;", names(stations.getProducts()));
    }

    @Test
    public void episodePagesReadTheirEntriesAndSetThePaging() throws Exception {
        GetGameDetailsRequest serial = new GetGameDetailsRequest.Builder("").build(null, null);
        ProductListResponse episodes = serial.parseResponse("<div class=\"latestPost-content\"><a class=\"post-image\" "
                + "title=\"Ep Watch Online\" href=\"/e\"></a></div><a class=\"next\" href=\"/n\"></a><a class=\"prev\" href=\"/p\"></a>");
        // " Watch Online" is cut from the title, so "Ep Watch Online" becomes "Ep ".
        assertEquals("Ep ||/e;", names(episodes.getProducts()));
        // Paging is not part of the response; it is written to shared static fields.
        assertEquals("/n", AppConstants.NEXT);
        assertEquals("/p", AppConstants.PREVIOUS);
        // A page with neither link resets both fields to empty.
        serial.parseResponse("<p>last page</p>");
        assertEquals("", AppConstants.NEXT);
        assertEquals("", AppConstants.PREVIOUS);

        GetOnlyDaisyRequest station = new GetOnlyDaisyRequest.Builder("").build(null, null);
        episodes = station.parseResponse("<a class=\"title\" href=\"/e\">Ep Video Watch Online</a><a rel=\"next\" href=\"/n2\"></a>");
        // This parser puts the same fixed placeholder image on every entry, and it strips " Video
        // Watch Online" from the title.
        assertEquals("Ep |https://www.yodesitv.co/wp-content/uploads/2016/11/no-thumbnail-370x208.jpg|/e;", names(episodes.getProducts()));
        assertEquals("/n2", AppConstants.NEXT);
        // With no prev link, PREVIOUS is emptied.
        assertEquals("", AppConstants.PREVIOUS);
        station.parseResponse("<a rel=\"prev\" href=\"/p2\"></a>");
        // Here a page with only a prev link leaves the earlier NEXT in place while PREVIOUS is
        // updated.
        assertEquals("/n2", AppConstants.NEXT);
        assertEquals("/p2", AppConstants.PREVIOUS);

        GetDaisyStation daisy = new GetDaisyStation.Builder("").build(null, null);
        // The "older" link goes to NEXT and the "newer" link to PREVIOUS.
        daisy.parseResponse("<div class=\"older\"><a href=\"/o\"></a></div><div class=\"newer\"><a href=\"/w\"></a></div>");
        assertEquals("/o", AppConstants.NEXT);
        assertEquals("/w", AppConstants.PREVIOUS);
        daisy.parseResponse("<div class=\"older\"><a href=\"/o2\"></a></div>");
        assertEquals("/o2", AppConstants.NEXT);
    }

    @Test
    public void linkPagesListServerHeadersThenTheirLinks() throws Exception {
        // Each server name in a <p> becomes a header entry with an empty image and link. The
        // anchors in the following div come after it, with the server name in the image slot.
        List<ProductResponse> links = new BusinessLinkRequest.Builder("").build(null, null).parseResponse(
                "<div class=\"thecontent\">\n<p>Vkprime</p>\n<div><a href=\"/v1\">Part 1</a></div>\n"
                        + "<p>Watchvideo</p>\n<div><a href=\"/w1\">Part 1</a><a href=\"/w2\">Part 2</a></div>\n</div>").getProducts();
        // Vkprime maps to the header "Server 1 (Very Good - 320p)" with image "vkprime", and
        // Watchvideo to "Server 1 (Good)". Both headers read "Server 1".
        assertEquals("Server 1 (Very Good - 320p)||;Part 1|vkprime|/v1;Server 1 (Good)||;Part 1|Watchvideo|/w1;Part 2|Watchvideo|/w2;",
                names(links));

        links = new GetDaiseVidLink.Builder("").build(null, null).parseResponse(
                "<a href=\"/Vidwatch.php?id=c\">C</a><a href=\"/watchvideo.php?id=a\">A Video Watch Online</a><a href=\"/speedwatch.php?id=b\">B</a>")
                .getProducts();
        assertEquals("Server 1 (Good)||;A |Watchvideo|https://watchvideo.us/a.html;Server 2 (Excellent)||;B|SpeedWatch|https://speedwatch.us/b.html;"
                + "Server 3 (Nice)||;C|Vidwatch|https://vidwatch.me/c.html;", names(links));
    }

    @Test
    public void vkPrimeTakesTheIframeOverHttps() throws Exception {
        assertEquals("https://vkprime.xyz/abc.html", new GetVkPrime.Builder("").build(null, null)
                .parseResponse("<iframe src=\"http://vkprime.xyz/embed-abc-620x385.html\"></iframe>").getProductLinkUrl());
    }

    @Test
    public void pagesThatDoNotParseGiveNull() throws Exception {
        // One entry without a thumbnail makes the whole parse return null rather than a shorter
        // list.
        assertNull(new GetProductListRequest.Builder("").build(null, null)
                .parseResponse("<div class=\"one_fourth\"><p class=\"small-title\"><a href=\"/s\">No thumbnail</a></p></div>"));
        assertNull(new BusinessLinkRequest.Builder("").build(null, null).parseResponse("<p>no content</p>"));
        // A watchvideo link without an id query makes the parse null.
        assertNull(new GetDaiseVidLink.Builder("").build(null, null).parseResponse("<a href=\"/watchvideo.php\">No id</a>"));
        assertNull(new GetVkPrime.Builder("").build(null, null).parseResponse("<p>no player</p>"));
    }
}
