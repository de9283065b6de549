/*
 * Fetches a page with GET and scans its script blocks for an mp4 address, returning it as a plain
 * string. Builder fixes the method and a desktop browser User-Agent. parseResponse collects the
 * scripts and getVideoUrl extracts the address, and an empty string means nothing was found or
 * parsing failed.
 */
package com.ralvivel.video.recap.api;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvivel.video.recap.network.ZooPlusBaseRequest;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

public class SpeedWatchVideoUrlRequest extends ZooPlusBaseRequest<String> {

    private SpeedWatchVideoUrlRequest(Settings settings, Response.Listener<String> responseListener, Response.ErrorListener errorResponseListener) {
        super(settings, responseListener, errorResponseListener);
    }

    public static class Builder {
        private String linkUrl;

        public Builder(String url) {
            this.linkUrl = url;
        }

        public SpeedWatchVideoUrlRequest build(Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
            Settings settings = new Settings(Request.Method.GET, linkUrl);
            settings.setHeader("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X x.y; rv:42.0) Gecko/20100101 Firefox/42.0");
            return new SpeedWatchVideoUrlRequest(settings, responseListener, errorListener);
        }
    }

    @Override
    public String parseResponse(String response) throws VolleyError {
        String videoUrl = "";
        try {

            Elements script = Jsoup.parse(response).select("script");
            videoUrl = getVideoUrl(script);

        } catch (Exception e) {
            Log.d("", "dfgfgfg");
        }
        return videoUrl;
    }

    private String getVideoUrl(Elements element) {
        // Scripts are checked in page order, and the first one mentioning mp4 decides the result.
        // If its extraction throws, parseResponse catches it and returns the empty string.
        for (int i = 0; i < element.size(); i++) {
            String document = element.get(i).html();
            if (document.contains("mp4")) {
                // Take the "file:" value found after the first "v.mp4" and re-append the suffix
                String[] temp = document.split("v.mp4");
                String[] temp2 = temp[1].split("file:");
                return temp2[1].replace("\"", "") + "v.mp4";
            }
        }
        return "";
    }

}
