/*
 * Fetches a grid page by GET with a desktop browser User-Agent and turns each element of class
 * one_fourth into an entry of title, image and link. The title and link come from the anchor
 * inside the first small-title element. The image comes from the src of the first
 * attachment-thumbnail element. A missing piece throws, and parseResponse then returns null for
 * the whole page.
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

public class GetProductListRequest extends ZooPlusBaseRequest<ProductListResponse> {
    private GetProductListRequest(Settings settings, Response.Listener<ProductListResponse> successListener, Response.ErrorListener errorListener) {
        super(settings, successListener, errorListener);
    }

    @Override
    public ProductListResponse parseResponse(String response) throws VolleyError {
        Elements element;
        try {
            Document doc = Jsoup.parse(response);
            element = doc.getElementsByClass("one_fourth");
            return populateProductList(element);
        } catch (Exception e) {
            Log.d("", "dfgfgfg");
        }
        return null;
    }

    /**
     * Expects small-title, then anchor, then label as first children: childNode(0) is the anchor,
     * whose href is the link, and its own childNode(0) is the label. The image is taken from src,
     * not data-src. A page with no grid cells gives a response with an empty array, not null.
     */
    private ProductListResponse populateProductList(Elements elements) {
        List<ProductResponse> productResponseList = new ArrayList<ProductResponse>();
        for (int i = 0; i < elements.size(); i++) {
            Element element = elements.get(i);
            Elements imageElement = element.getElementsByClass("attachment-thumbnail");
            Elements titleElement = element.getElementsByClass("small-title");
            // The site tag is stripped as a whole first, then as separate words, so titles
            // carrying only one of the words are cleaned as well.
            ProductResponse response = new ProductResponse(titleElement.get(0).childNode(0).childNode(0).toString().replace("Star Ralvivel", "").replace("Star", "").replace("Ralvivel", ""), imageElement.get(0).attr("src"), titleElement.get(0).childNode(0).attr("href"));
            productResponseList.add(response);
        }
        return new ProductListResponse(productResponseList.toArray(new ProductResponse[productResponseList.size()]));
    }

    public static class Builder {
        private String url = null;

        public Builder(String url) {
            this.url = url;
        }

        /**
         * Each build creates new Settings for the Builder's URL and a new request instance.
         */
        public GetProductListRequest build(Response.Listener<ProductListResponse> successListener, Response.ErrorListener errorListener) {
            Settings settings = new Settings(Request.Method.GET, url);
            settings.setHeader("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X x.y; rv:42.0) Gecko/20100101 Firefox/42.0");
            return new GetProductListRequest(settings, successListener, errorListener);
        }


    }
}
