/*
 * Fetches a page with GET and puts the src of its first iframe into a ProductResponse. Builder
 * fixes the method and a desktop browser User-Agent header before handing the listeners to the
 * base request, and parseResponse turns the page body into the result.
 */
package com.ralvivel.video.recap.api;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvivel.video.recap.model.ProductResponse;
import com.ralvivel.video.recap.network.ZooPlusBaseRequest;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

public class GetSpeedWatchRequest extends ZooPlusBaseRequest<ProductResponse> {

    public GetSpeedWatchRequest(Settings settings, Response.Listener<ProductResponse> responseListener, Response.ErrorListener errorResponseListener) {
        super(settings, responseListener, errorResponseListener);
    }

    public static class Builder {
        private String linkUrl;

        public Builder(String url) {
            this.linkUrl = url;
        }

        public GetSpeedWatchRequest build(Response.Listener<ProductResponse> responseListener, Response.ErrorListener errorListener) {
            Settings settings = new Settings(Request.Method.GET, linkUrl);
            settings.setHeader("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X x.y; rv:42.0) Gecko/20100101 Firefox/42.0");
            return new GetSpeedWatchRequest(settings, responseListener, errorListener);
        }
    }

    @Override
    public ProductResponse parseResponse(String response) throws VolleyError {
        // Any failure while parsing is caught and only logged, so the result stays null instead of
        // an exception escaping. This includes a page with no iframe.
        ProductResponse productsList = null;
        try {

            Elements playerLink = Jsoup.parse(response).select("iframe");
            productsList = constructProduct(playerLink);

        } catch (Exception e) {
            Log.d("", "dfgfgfg");
        }
        return productsList;
    }

    private ProductResponse constructProduct(Elements element) {
        // Takes the first iframe in document order, and the first two fields are left empty. With
        // no iframe, get(0) throws and parseResponse returns null.
        return new ProductResponse("", "", element.get(0).attr("src"));
    }

}
