/*
 * Scrapes a paged post listing into title and link entries, each with an empty image field. It
 * also stores the first next and prev links in the shared AppConstants.NEXT and
 * AppConstants.PREVIOUS fields. Each field is reset to an empty string when its link is absent, so
 * after a parse the fields reflect only this page. The paging fields are set before the list is
 * built. The request uses POST with a desktop browser User-Agent.
 */
package com.ralvivel.video.recap.api;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvivel.video.recap.AppConstants;
import com.ralvivel.video.recap.model.ProductListResponse;
import com.ralvivel.video.recap.model.ProductResponse;
import com.ralvivel.video.recap.network.ZooPlusBaseRequest;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class GetGameDetailsRequest extends ZooPlusBaseRequest<ProductListResponse> {
    private GetGameDetailsRequest(Settings settings, Response.Listener<ProductListResponse> successListener, Response.ErrorListener errorListener) {
        super(settings, successListener, errorListener);
    }

    @Override
    public ProductListResponse parseResponse(String response) throws VolleyError {
        Elements element;
        try {
            Document doc = Jsoup.parse(response);
            element = doc.getElementsByClass("latestPost-content");
            Elements elementNext = doc.getElementsByClass("next");
            Elements elementsPrevious = doc.getElementsByClass("prev");
            fillupNextPrevious(elementNext, elementsPrevious);
            return populateProductList(element);
        } catch (Exception e) {
            Log.d("", "dfgfgfg");
        }
        return null;
    }

    /**
     * Each field has its own try block, so a failure while reading one does not clear the other.
     * getElementsByClass never returns null, so on a page without the link it is the else branch
     * that runs.
     */
    private void fillupNextPrevious(Elements nexts, Elements previous) {
        try {
            if (nexts != null && nexts.size() > 0) {
                AppConstants.NEXT = nexts.get(0).attr("href");
            } else {
                AppConstants.NEXT = "";
            }
        } catch (Exception e) {
            AppConstants.NEXT = "";
        }

        try {
            if (previous != null && previous.size() > 0) {
                AppConstants.PREVIOUS = previous.get(0).attr("href");
            } else {
                AppConstants.PREVIOUS = "";
            }
        } catch (Exception e) {
            AppConstants.PREVIOUS = "";
        }
    }

    /**
     * Each latestPost-content block must contain a post-image element. That element's title
     * attribute, with the browse phrase and site tags removed, becomes the entry title and its
     * href the link. A block without one throws, and parseResponse returns null after the paging
     * fields have already been set.
     */
    private ProductListResponse populateProductList(Elements elements) {
        List<ProductResponse> productResponseList = new ArrayList<ProductResponse>();
        for (int i = 0; i < elements.size(); i++) {
            Elements Link = elements.get(i).getElementsByClass("post-image");
            ProductResponse response = new ProductResponse(Link.get(0).attr("title").replace("Watch Online", "").replace("Star Ralvivel", "").replace("Star", "").replace("Ralvivel", ""), "", Link.get(0).attr("href"));
            productResponseList.add(response);
        }
        return new ProductListResponse(productResponseList.toArray(new ProductResponse[productResponseList.size()]));
    }


    public static class Builder {
        private String url = null;

        public Builder(String url) {
            this.url = url;
        }

        public GetGameDetailsRequest build(Response.Listener<ProductListResponse> successListener, Response.ErrorListener errorListener) {
            Settings settings = new Settings(Request.Method.POST, url);
            settings.setHeader("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X x.y; rv:42.0) Gecko/20100101 Firefox/42.0");
            return new GetGameDetailsRequest(settings, successListener, errorListener);
        }
    }
}
