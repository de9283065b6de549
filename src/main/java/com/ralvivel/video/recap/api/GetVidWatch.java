/*
 * Posts to a page and extracts a vidwatch player link from its iframes, returning it as a
 * PlayerLinkResponse. Builder fixes POST and a desktop browser User-Agent. parseResponse finds the
 * iframe, and populateProductList rewrites its src into a page URL, either rebuilt from an id=
 * parameter or made by trimming the embed form.
 */
package com.ralvivel.video.recap.api;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvivel.video.recap.model.PlayerLinkResponse;
import com.ralvivel.video.recap.network.ZooPlusBaseRequest;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class GetVidWatch extends ZooPlusBaseRequest<PlayerLinkResponse> {

    private GetVidWatch(Settings settings, Response.Listener<PlayerLinkResponse> responseListener, Response.ErrorListener errorResponseListener) {
        super(settings, responseListener, errorResponseListener);
    }

    public static class Builder {
        private String linkUrl;

        public Builder(String url) {
            this.linkUrl = url;
        }

        public GetVidWatch build(Response.Listener<PlayerLinkResponse> responseListener, Response.ErrorListener errorListener) {
            Settings settings = new Settings(Request.Method.POST, linkUrl);
            settings.setHeader("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X x.y; rv:42.0) Gecko/20100101 Firefox/42.0");
            return new GetVidWatch(settings, responseListener, errorListener);
        }
    }

    @Override
    public PlayerLinkResponse parseResponse(String response) throws VolleyError {
        PlayerLinkResponse playerLinkResponse = null;
        try {
            Document document = Jsoup.parse(response);
            Elements playerLink = document.select("iframe[src^=http://vidwatch]");
            // The http prefix is tried first, and https is searched only when that finds nothing,
            // so an http iframe wins when both appear.
            if(playerLink.size() == 0)
            {
                playerLink = document.select("iframe[src^=https://vidwatch]");
            }
            playerLinkResponse = populateProductList(playerLink);
        } catch (Exception e) {
            Log.d("", "dfgfgfg");
        }
        return playerLinkResponse;
    }

    private PlayerLinkResponse populateProductList(Elements element) {
        String url = "";
        try {

            // Rebuild the page URL from the "id=" parameter when present
            if (element.get(0).attr("src").contains("id=")) {
                String[] temp = element.get(0).attr("src").split("id=");
                String[] temp1 = temp[1].split(".html");
                url = "https://vidwatch.me/" + temp1[0] + ".html";
            }
        } catch (Exception e) {

        }
        if (url.isEmpty())
            url = element.get(0).attr("src").replace("embed-", "")
                    .replace("https", "http")
                    .replace("http", "https")
                    .replace("-620x385", "");
        return new PlayerLinkResponse("", "", url);
    }

}
