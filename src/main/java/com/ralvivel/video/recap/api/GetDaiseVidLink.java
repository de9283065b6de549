/*
 * Extracts video links by selecting anchors whose href contains one of three PHP page names. Each
 * link is rewritten into a direct page URL on a per-source host, built from its id query value.
 * Groups are emitted as a header entry followed by their items, in the fixed order watchvideo,
 * speedwatch, Vidwatch, whatever their order in the page. The request is a POST with a desktop
 * browser User-Agent, and any exception makes parseResponse return null.
 */
package com.ralvivel.video.recap.api;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvivel.video.recap.model.AllLinks;
import com.ralvivel.video.recap.model.BusinessLinkResponse;
import com.ralvivel.video.recap.model.ProductResponse;
import com.ralvivel.video.recap.network.ZooPlusBaseRequest;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class GetDaiseVidLink extends ZooPlusBaseRequest<AllLinks> {
    private GetDaiseVidLink(Settings settings, Response.Listener<AllLinks> successListener, Response.ErrorListener errorListener) {
        super(settings, successListener, errorListener);
    }

    @Override
    public AllLinks parseResponse(String response) throws VolleyError {
        try {
            Document doc = Jsoup.parse(response);
            Elements elementWatchVid = doc.select("a[href*=watchvideo.php]");
            Elements elementVidWatch = doc.select("a[href*=Vidwatch.php]");
            Elements elementSpeedWatch = doc.select("a[href*=speedwatch.php]");
            return populateList(elementWatchVid, elementVidWatch, elementSpeedWatch);
        } catch (Exception e) {
            Log.d("", "dfgfgfg");
        }
        return null;
    }

    private AllLinks populateList(Elements elementWatchVid, Elements elementVidWatch, Elements elementSpeedWatch) {

        AllLinks response = null;
        try {

            ArrayList<ProductResponse> eleProducts = new ArrayList<ProductResponse>();
            // The header entry is added only when the group has at least one link, so empty groups
            // leave no heading behind.
            if (elementWatchVid.size() > 0) {
                eleProducts.add(new ProductResponse("Server 1 (Good)", "", ""));
                for (Element eleVid : elementWatchVid) {
                    // The id is whatever follows the first "id=" up to any later "id=". For
                    // example, href "watchvideo.php?id=abc123" yields a URL ending "/abc123.html".
                    // Any query parameters after the id stay in the URL. An href without "id=" has
                    // no index 1, so it throws and turns the whole result into null.
                    ProductResponse products = new ProductResponse(eleVid.childNodes().get(0).toString().replace("(Star Ralvivel)", "").replace("Video Watch Online &#8211;", "").replace("Video Watch Online", ""), "Watchvideo", "https://watchvideo.us/" + eleVid.attr("href").split("id=")[1] + ".html");
                    eleProducts.add(products);
                }
            }


            if (elementSpeedWatch.size() > 0) {
                eleProducts.add(new ProductResponse("Server 2 (Excellent)", "", ""));
                for (Element eleVid : elementSpeedWatch) {
                    // Only the shorter "Watch Online" phrase is removed here, so "Ep 5 Video Watch
                    // Online" becomes "Ep 5 Video ".
                    ProductResponse products = new ProductResponse(eleVid.childNodes().get(0).toString().replace("(Star Ralvivel)", "").replace("Video Watch Online &#8211;", "").replace("Watch Online", ""), "SpeedWatch", "https://speedwatch.us/" + eleVid.attr("href").split("id=")[1] + ".html");
                    eleProducts.add(products);
                }

            }

            if (elementVidWatch.size() > 0) {
                eleProducts.add(new ProductResponse("Server 3 (Nice)", "", ""));
                for (Element eleVid : elementVidWatch) {
                    // There is no plain-phrase removal in this group; only the site tag and the
                    // dash form are stripped from the title.
                    ProductResponse products = new ProductResponse(eleVid.childNodes().get(0).toString().replace("(Star Ralvivel)", "").replace("Video Watch Online &#8211;", ""), "Vidwatch", "https://vidwatch.me/" + eleVid.attr("href").split("id=")[1] + ".html");
                    eleProducts.add(products);
                }

            }
            // The result is built only after all three groups succeed, so any failure yields null
            // rather than a partial list.
            response = new AllLinks();
            response.setProducts(eleProducts);
        } catch (Exception e) {
            Log.d("dcdsd", e.getMessage());
            response = null;
        }

        return response;
    }

    private BusinessLinkResponse populateProductList(Elements elements) {

        return new BusinessLinkResponse("", "", elements.get(0).attr("href"));
    }

    public static class Builder {
        private String url = null;

        public Builder(String url) {
            this.url = url;
        }

        /**
         * Each call builds a new POST request with fresh Settings for the Builder's URL.
         */
        public GetDaiseVidLink build(Response.Listener<AllLinks> successListener, Response.ErrorListener errorListener) {
            Settings settings = new Settings(Request.Method.POST, url);
            settings.setHeader("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X x.y; rv:42.0) Gecko/20100101 Firefox/42.0");
            return new GetDaiseVidLink(settings, successListener, errorListener);
        }
    }
}
