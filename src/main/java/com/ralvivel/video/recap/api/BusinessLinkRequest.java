/*
 * Scrapes an HTML page into a flat list of video links grouped under server headings. The Builder
 * sets up a POST request with a desktop browser User-Agent. parseResponse takes the first element
 * of class thecontent and hands it to populateList. populateList walks that element's child nodes
 * and adds a header entry, with empty second and third fields, whenever a heading names one of
 * four known sources. After each header it adds one entry per href found in the node two positions
 * later.
 */
package com.ralvivel.video.recap.api;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvivel.video.recap.model.AllLinks;
import com.ralvivel.video.recap.model.BusinessLinkResponse;
import com.ralvivel.video.recap.model.ProductResponse;
import com.ralvivel.video.recap.network.ZooPlusBaseRequest;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class BusinessLinkRequest extends ZooPlusBaseRequest<AllLinks> {
    private BusinessLinkRequest(Settings settings, Response.Listener<AllLinks> successListener, Response.ErrorListener errorListener) {
        super(settings, successListener, errorListener);
    }

    /**
     * Jsoup parses the raw body, and getElementsByClass returns an empty collection when nothing
     * matches. A page without the container therefore fails at get(0) inside populateList, whose
     * own catch turns that into a null result.
     */
    @Override
    public AllLinks parseResponse(String response) throws VolleyError {
        Elements element;
        try {
            Document doc = Jsoup.parse(response);
            element = doc.getElementsByClass("thecontent");
            return populateList(element);
        } catch (Exception e) {
            Log.d("", "dfgfgfg");
        }
        return null;
    }


    /**
     * Builds the list in document order. Only element children at odd indices are tested as
     * headings. A heading's html is checked against all four source names independently, so a
     * heading that mentions two names emits both groups from the same following block. Reading
     * index i + 2 past the end throws, and the catch then returns null for the whole page,
     * dropping any groups already gathered.
     */
    private AllLinks populateList(Elements allLinks) {
        AllLinks productResponseList = null;
        try {
            ArrayList<ProductResponse> eleProducts = new ArrayList<ProductResponse>();
            Element meta = allLinks.get(0);
            // Server headings sit at odd positions; their link block follows two nodes later
            for (int i = 0; i < meta.childNodes().size(); i++) {
                if (i % 2 == 1 && meta.childNodes().get(i) instanceof Element) {
                    Element ele = (Element) meta.childNodes().get(i);
                    // Example: with children [text, heading, text, linkBlock], i = 1 matches and
                    // the links are read from index 3.
                    if (ele.html().contains("Watchvideo")) {
                        eleProducts.add(new ProductResponse("Server 1 (Good)", "", ""));
                        Elements links = ((Element) meta.childNodes().get(i + 2)).getElementsByAttribute("href");
                        for (Element eleVid : links) {
                            // The anchor's first child node, rendered as text or inner markup,
                            // becomes the title, the source label the second field and the raw
                            // href the link. An anchor with no children throws, which makes the
                            // whole result null.
                            ProductResponse response = new ProductResponse(eleVid.childNodes().get(0).toString(), "Watchvideo", eleVid.attr("href"));
                            eleProducts.add(response);
                        }
                    }
                    if (ele.html().contains("Vkprime")) {
                        eleProducts.add(new ProductResponse("Server 1 (Very Good - 320p)", "", ""));
                        Elements links = ((Element) meta.childNodes().get(i + 2)).getElementsByAttribute("href");
                        for (Element eleVid : links) {
                            ProductResponse response = new ProductResponse(eleVid.childNodes().get(0).toString(), "vkprime", eleVid.attr("href"));
                            eleProducts.add(response);
                        }

                    }

                    if (ele.html().contains("Vidwatch")) {
                        eleProducts.add(new ProductResponse("Server 2 (Excellent -720p)", "", ""));
                        Elements links = ((Element) meta.childNodes().get(i + 2)).getElementsByAttribute("href");
                        for (Element eleVid : links) {
                            ProductResponse response = new ProductResponse(eleVid.childNodes().get(0).toString(), "Vidwatch", eleVid.attr("href"));
                            eleProducts.add(response);
                        }

                    }
                    if (ele.html().contains("Speedwatch")) {
                        eleProducts.add(new ProductResponse("Server 3", "", ""));
                        Elements links = ((Element) meta.childNodes().get(i + 2)).getElementsByAttribute("href");
                        for (Element eleVid : links) {
                            ProductResponse response = new ProductResponse(eleVid.childNodes().get(0).toString(), "Speedwatch", eleVid.attr("href"));
                            eleProducts.add(response);
                        }

                    }
                }
            }

            // The wrapper is created only once the loop has finished, so callers receive either
            // the full list or null, never a partial one.
            productResponseList = new AllLinks();
            productResponseList.setProducts(eleProducts);
        } catch (Exception e) {
            Log.d("dcdsd", e.getMessage());
            productResponseList = null;
        }

        return productResponseList;
    }

    private BusinessLinkResponse populateProductList(Elements elements) {
        return new BusinessLinkResponse("", "", elements.get(0).attr("href"));
    }

    /**
     * Holds only the target URL. Each build call creates fresh Settings and a new request, so one
     * Builder can produce several requests.
     */
    public static class Builder {
        private String url = null;

        public Builder(String url) {
            this.url = url;
        }

        public BusinessLinkRequest build(Response.Listener<AllLinks> successListener, Response.ErrorListener errorListener) {
            // The request is sent as POST with no body set here, and a desktop browser User-Agent
            // header is attached to it.
            Settings settings = new Settings(Request.Method.POST, url);
            settings.setHeader("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X x.y; rv:42.0) Gecko/20100101 Firefox/42.0");
            return new BusinessLinkRequest(settings, successListener, errorListener);
        }
    }
}
