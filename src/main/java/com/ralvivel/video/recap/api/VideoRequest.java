/*
 * Fetches a page with a browser User-Agent and pulls a direct video address from its HTML. The
 * Builder assembles the GET settings, and the base class turns the reply into text before
 * parseResponse runs.
 */
package com.ralvivel.video.recap.api;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvivel.video.recap.model.VideoResponse;
import com.ralvivel.video.recap.network.ZooPlusBaseRequest;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

/**
 * Reads the address of the first video source on a page; null when the page has none.
 */
public class VideoRequest extends ZooPlusBaseRequest<VideoResponse> {

    private VideoRequest(Settings settings, Response.Listener<VideoResponse> responseListener, Response.ErrorListener errorResponseListener) {
        super(settings, responseListener, errorResponseListener);
    }

    public static class Builder {
        private String linkUrl;

        public Builder(String url) {
            this.linkUrl = url;
        }

        public VideoRequest build(Response.Listener<VideoResponse> responseListener, Response.ErrorListener errorListener) {
            Settings settings = new Settings(Request.Method.GET, linkUrl);
            settings.setHeader("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X x.y; rv:42.0) Gecko/20100101 Firefox/42.0");
            return new VideoRequest(settings, responseListener, errorListener);
        }
    }

    @Override
    public VideoResponse parseResponse(String response) throws VolleyError {
        VideoResponse videoResponse = null;
        try {
            // Matches video and source elements that carry a src attribute, in document order;
            // only the first is used, its src going into the link field with name and image empty.
            Elements source = Jsoup.parse(response).select("video[src], source[src]");
            // With no match, get(0) throws, the catch leaves videoResponse null, and that null is
            // delivered as a success.
            videoResponse = new VideoResponse("", "", source.get(0).attr("src"));
        } catch (Exception e) {
            Log.d("", "dfgfgfg");
        }
        return videoResponse;
    }
}
