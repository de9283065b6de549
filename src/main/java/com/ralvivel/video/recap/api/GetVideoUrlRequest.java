package com.ralvivel.video.recap.api;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvivel.video.recap.model.PlayerLinkResponse;
import com.ralvivel.video.recap.network.ZooPlusBaseRequest;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

public class GetVideoUrlRequest extends ZooPlusBaseRequest<PlayerLinkResponse> {

    private GetVideoUrlRequest(Settings settings, Response.Listener<PlayerLinkResponse> responseListener, Response.ErrorListener errorResponseListener) {
        super(settings, responseListener, errorResponseListener);
    }

    public static class Builder {
        private String linkUrl;

        public Builder(String url) {
            this.linkUrl = url;
        }

        public GetVideoUrlRequest build(Response.Listener<PlayerLinkResponse> responseListener, Response.ErrorListener errorListener) {
            Settings settings = new Settings(Request.Method.POST, linkUrl);
            settings.setHeader("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X x.y; rv:42.0) Gecko/20100101 Firefox/42.0");
            return new GetVideoUrlRequest(settings, responseListener, errorListener);
        }
    }

    @Override
    public PlayerLinkResponse parseResponse(String response) throws VolleyError {
        // Any parse failure is caught and logged and leaves the result null. This includes the
        // case where no iframe matches and get(0) throws.
        PlayerLinkResponse playerLinkResponse = null;
        try {

            Elements playerLink = Jsoup.parse(response).select("iframe[src^=http://watchvideo]");
            playerLinkResponse = populateProductList(playerLink);

        } catch (Exception e) {
            Log.d("", "dfgfgfg");
        }
        return playerLinkResponse;
    }

    private PlayerLinkResponse populateProductList(Elements element) {
        return new PlayerLinkResponse("", "", element.get(0).attr("src")
                .replace("embed-", "")
                .replace("http", "https")
                .replace("watchvideo18.us", "watchvideo.us")
                .replace("-620x385", ""));
    }

}
