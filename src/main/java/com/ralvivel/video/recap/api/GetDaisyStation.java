/*
 * Scrapes a listing page into entries of title, image and link. As a side effect, it records
 * paging links in the shared static fields AppConstants.NEXT and AppConstants.PREVIOUS. The paging
 * fields are written before the list is built, so they change even when list parsing later throws
 * and null is returned. The request uses GET with a desktop browser User-Agent.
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

public class GetDaisyStation extends ZooPlusBaseRequest<ProductListResponse> {
    private GetDaisyStation(Settings settings, Response.Listener<ProductListResponse> successListener, Response.ErrorListener errorListener) {
        super(settings, successListener, errorListener);
    }

    @Override
    public ProductListResponse parseResponse(String response) throws VolleyError {
        try {
            Document doc = Jsoup.parse(response);
            Elements featured = doc.getElementsByClass("featured");
            Elements itemContents = doc.getElementsByClass("item-content");
            Elements eleNext = doc.getElementsByClass("older");
            Elements elePrevious = doc.getElementsByClass("newer");
            populateNewOlder(eleNext, elePrevious);
            return populateProductList(featured, itemContents);
        } catch (Exception e) {
            Log.d("", "dfgfgfg");
        }
        return null;
    }

    /**
     * Reads the href of the first child node of the first older or newer element. If that child is
     * text, attr gives an empty string. A field keeps its earlier value when its class is absent
     * from the page, and is set to "" only when the element exists but has no children. Errors are
     * swallowed so that paging problems never stop the list from being built.
     */
    private void populateNewOlder(Elements nexts, Elements previous) {
        try {

            if (nexts.size() > 0) {
                Element next = nexts.get(0);
                AppConstants.NEXT = next.childNodeSize() > 0 ? next.childNodes().get(0).attr("href") : "";
            }
            if (previous.size() > 0) {
                Element eprevious = previous.get(0);
                AppConstants.PREVIOUS = eprevious.childNodeSize() > 0 ? eprevious.childNodes().get(0).attr("href") : "";
            }
        } catch (Exception e) {

        }
    }
    /**
     * Item-content blocks come first, then featured blocks. Each block gives one entry from its
     * first img-cont or img-holder element: the title attribute, the data-src attribute as the
     * image, and the href as the link. A block without that class throws at get(0), and the whole
     * page returns null.
     */
    private ProductListResponse populateProductList(Elements featured, Elements itemContents) {
        List<ProductResponse> productResponseList = new ArrayList<ProductResponse>();
        for (int i = 0; i < itemContents.size(); i++) {
            Elements imgCont=itemContents.get(i).getElementsByClass("img-cont");
            // The two-word site tag is removed before its separate words. Otherwise removing the
            // single words first would leave a stray space between where they stood.
            ProductResponse response = new ProductResponse(imgCont.get(0).attr("title").replace("Video Watch Online", "").replace("Star Ralvivel", "").replace("Star", "").replace("Ralvivel", ""), imgCont.get(0).attr("data-src"), imgCont.get(0).attr("href"));
            productResponseList.add(response);
        }

        for (int i = 0; i < featured.size(); i++) {
            Element element = featured.get(i);
            Elements Link = element.getElementsByClass("img-holder");
            ProductResponse response = new ProductResponse(Link.get(0).attr("title").replace("Video Watch Online", "").replace("Star Ralvivel", "").replace("Star", "").replace("Ralvivel", ""), Link.get(0).attr("data-src"), Link.get(0).attr("href"));
            productResponseList.add(response);
        }
        return new ProductListResponse(productResponseList.toArray(new ProductResponse[productResponseList.size()]));
    }

    public static class Builder {
        private String url = null;

        public Builder(String url) {
            this.url = url;
        }

        public GetDaisyStation build(Response.Listener<ProductListResponse> successListener, Response.ErrorListener errorListener) {
            Settings settings = new Settings(Request.Method.GET, url);
            settings.setHeader("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X x.y; rv:42.0) Gecko/20100101 Firefox/42.0");
            return new GetDaisyStation(settings, successListener, errorListener);
        }
    }
}
