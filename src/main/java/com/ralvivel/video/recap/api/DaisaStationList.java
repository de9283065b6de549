/*
 * Scrapes a forum-style index page, fetched by GET with a desktop browser User-Agent, into a list
 * of titled links. Each element of class forumtitle that contains an anchor becomes one entry with
 * an empty second field. Any exception during parsing makes parseResponse return null.
 */
package com.ralvivel.video.recap.api;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvivel.video.recap.model.ProductListResponse;
import com.ralvivel.video.recap.model.ProductResponse;
import com.ralvivel.video.recap.network.ZooPlusBaseRequest;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DaisaStationList extends ZooPlusBaseRequest<ProductListResponse> {
    private DaisaStationList(Settings settings, Response.Listener<ProductListResponse> successListener, Response.ErrorListener errorListener) {
        super(settings, successListener, errorListener);
    }

    @Override
    public ProductListResponse parseResponse(String response) throws VolleyError {
        Elements element;
        try {
            Document doc = Jsoup.parse(response);
            element = doc.getElementsByClass("forumtitle");
            return populateProductList(element);
        } catch (Exception e) {
            Log.d("", "dfgfgfg");
        }
        return null;
    }

    /**
     * Assumes the first child of each title element is the anchor and that the anchor's first
     * child is the label. The anchors check looks at any descendant, so a title whose first child
     * is a text node still passes it. That node's childNode(0) then throws, and parseResponse
     * returns null for the whole page.
     */
    private ProductListResponse populateProductList(Elements elements) {
        List<ProductResponse> productResponseList = new ArrayList<ProductResponse>();
        for (int i = 0; i < elements.size(); i++) {
            Element element = elements.get(i);
            Elements anchors = element.getElementsByTag("a");
            // Entries whose label contains "Past Shows" are skipped entirely.
            if (anchors.size() > 0 && !element.childNode(0).childNode(0).toString().contains("Past Shows")) {
                // Cleanup removes an escaped-ampersand leftover, the site tag and empty
                // parentheses, so "A AMP;B ()" becomes "A B ".
                ProductResponse response = new ProductResponse(element.childNode(0).childNode(0).toString().replace("AMP;", "").replace("Star Ralvivel", "").replace("()", ""), "", element.childNode(0).attr("href"));
                productResponseList.add(response);
            }
        }
        // With no matches the list stays empty and a response with a zero-length array is
        // returned, not null.
        return new ProductListResponse(productResponseList.toArray(new ProductResponse[productResponseList.size()]));
    }

    public static class Builder {
        private String url = null;

        public Builder(String url) {
            this.url = url;
        }

        public DaisaStationList build(Response.Listener<ProductListResponse> successListener, Response.ErrorListener errorListener) {
            Settings settings = new Settings(Request.Method.GET, url);
            settings.setHeader("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X x.y; rv:42.0) Gecko/20100101 Firefox/42.0");
            return new DaisaStationList(settings, successListener, errorListener);
        }
    }
}
