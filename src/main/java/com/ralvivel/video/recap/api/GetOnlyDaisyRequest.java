/*
 * Builds entries from every element of class title. Each entry uses the first child node as the
 * label, the element's own href as the link and one fixed placeholder image URL. Paging links come
 * from elements with rel set to next or prev and are written to the shared AppConstants fields
 * before the list is built. The request uses GET with a desktop browser User-Agent, and any
 * exception makes parseResponse return null.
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
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class GetOnlyDaisyRequest extends ZooPlusBaseRequest<ProductListResponse> {
    private GetOnlyDaisyRequest(Settings settings, Response.Listener<ProductListResponse> successListener, Response.ErrorListener errorListener) {
        super(settings, successListener, errorListener);
    }

    @Override
    public ProductListResponse parseResponse(String response) throws VolleyError {
        try {
            Document doc = Jsoup.parse(response);
            Elements element = doc.getElementsByClass("title");
            Elements eleNext = doc.getElementsByAttributeValue("rel", "next");
            Elements elePrevious = doc.getElementsByAttributeValue("rel", "prev");
            populateNewOlder(eleNext, elePrevious);
            return populateProductList(element);
        } catch (Exception e) {
            Log.d("", "dfgfgfg");
        }
        return null;
    }

    /**
     * Finding a next link also clears PREVIOUS, which the prev check may then set again. A first
     * page with only rel=next sets NEXT and leaves PREVIOUS as "". A middle page sets both. On a
     * page with neither link, both fields keep their values from earlier parses. Any exception
     * clears both fields.
     */
    private void populateNewOlder(Elements nexts, Elements previous) {
        try {

            if (nexts.size() > 0) {
                AppConstants.NEXT = nexts.get(0).attr("href");
                AppConstants.PREVIOUS = "";
            }
            if (previous.size() > 0) {
                AppConstants.PREVIOUS = previous.get(0).attr("href");
            }
        } catch (Exception e) {
            AppConstants.PREVIOUS = "";
            AppConstants.NEXT = "";
        }
    }

    /**
     * Any element with class title matches, so the element itself should be the anchor. A
     * non-anchor has no href, and attr then yields "" as its link. An element with no children
     * throws at childNode(0), so the whole parse returns null.
     */
    private ProductListResponse populateProductList(Elements elements) {
        List<ProductResponse> productResponseList = new ArrayList<ProductResponse>();
        for (int i = 0; i < elements.size(); i++) {
            Element element = elements.get(i);
            // Every entry gets the same placeholder image, whatever the page shows.
            ProductResponse response = new ProductResponse(element.childNode(0).toString().replace("Video Watch Online", "").replace("Star Ralvivel", "").replace("Star", "").replace("Ralvivel", ""), "https://www.yodesitv.co/wp-content/uploads/2016/11/no-thumbnail-370x208.jpg", element.attr("href"));
            productResponseList.add(response);
        }
        return new ProductListResponse(productResponseList.toArray(new ProductResponse[productResponseList.size()]));
    }


    public static class Builder {
        private String url = null;

        public Builder(String url) {
            this.url = url;
        }

        public GetOnlyDaisyRequest build(Response.Listener<ProductListResponse> successListener, Response.ErrorListener errorListener) {
            Settings settings = new Settings(Request.Method.GET, url);
            settings.setHeader("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X x.y; rv:42.0) Gecko/20100101 Firefox/42.0");
            return new GetOnlyDaisyRequest(settings, successListener, errorListener);
        }
    }
}
