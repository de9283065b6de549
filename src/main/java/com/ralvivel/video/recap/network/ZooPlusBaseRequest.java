/*
 * Parsing runs on a Volley worker thread in parseNetworkResponse, while deliverResponse runs on
 * the main thread and passes the value to the listener. A decoding failure, or a VolleyError
 * thrown by parseResponse, becomes an error response for the error listener instead.
 */
package com.ralvivel.video.recap.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of every page request: sends the method, url and headers of its Settings, turns the reply
 * into text and hands it to parseResponse. The result, null included, reaches the listener.
 */
public abstract class ZooPlusBaseRequest<T> extends Request<T> {
    private final Settings settings;
    private final Response.Listener<T> listener;

    public ZooPlusBaseRequest(Settings settings, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // Request takes only the error listener; the success listener is kept here because
        // deliverResponse, which must use it, is left abstract by Request.
        super(settings.method, settings.url, errorListener);
        this.settings = settings;
        this.listener = listener;
    }

    public abstract T parseResponse(String response) throws VolleyError;

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Uses the charset named in the Content-Type header and falls back to UTF-8 when none
            // is given; an unknown charset name throws and becomes a ParseError.
            String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(parseResponse(text), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (VolleyError e) {
            return Response.error(e);
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Hands out the map held by Settings, with whatever headers were set before the request
        // was sent.
        return settings.headers;
    }

    public static class Settings {
        private final int method;
        private final String url;
        private final Map<String, String> headers = new HashMap<String, String>();

        public Settings(int method, String url) {
            this.method = method;
            this.url = url;
        }

        /**
         * A second call with the same name replaces the earlier value.
         */
        public void setHeader(String name, String value) {
            headers.put(name, value);
        }
    }
}
