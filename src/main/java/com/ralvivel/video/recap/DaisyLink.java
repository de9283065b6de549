/*
 * Lists the links passed in "serial", with names containing "Server" shown as section headers, and
 * resolves a tapped entry into a stream address for the player. Most taps download the page
 * directly in RetreiveUrlSourceTask. The "vkprime" kind first sends a network request, and
 * onResponse routes the reply back into that task, into a further request, or straight to the
 * player. The task's onPostExecute first looks in the page scripts for a JSON "sources" list with
 * a 360 label. Failing that, it rebuilds an HLS address from the longest "|"-separated script
 * fragment and the host of the vplayer element's first child. Title and the dialog pd are shared
 * between the tap and these later asynchronous steps.
 */
package com.ralvivel.video.recap;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.appunite.appunitevideoplayer.PlayerActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ralvivel.video.recap.api.GetSpeedWatchRequest;
import com.ralvivel.video.recap.api.GetVidWatch;
import com.ralvivel.video.recap.api.GetVideoUrlRequest;
import com.ralvivel.video.recap.api.GetVkPrime;
import com.ralvivel.video.recap.api.SpeedWatchVideoUrlRequest;
import com.ralvivel.video.recap.model.PlayerLinkResponse;
import com.ralvivel.video.recap.model.ProductResponse;
import com.ralvivel.video.recap.model.VideoResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DaisyLink extends AppCompatActivity implements Response.ErrorListener, Response.Listener {
    public ArrayList<ProductResponse> mProductList;
    AdView mAdView;
    ListView listView;
    private CustomAdapter mAdapter;
    private ProgressDialog pd;
    /**
     * Set on each tap and used as the player title once the stream address is found.
     */
    String Title = "";
    /**
     * Set on each tap to a lowercase tag naming the kind of source chosen.
     */
    String Link = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.link_main);
        listView = findViewById(R.id.recycler_view_serial);
        mAdView = findViewById(R.id.adView);
        getSupportActionBar();

        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        mAdView.loadAd(adRequest);
        mProductList = getIntent().getParcelableArrayListExtra("serial");
        mAdapter = new CustomAdapter(this);
        // Each item is added here in list order, either as a header or as an entry, and taps look
        // up mProductList by list position, which relies on that same order.
        for (ProductResponse productListResponse : mProductList) {
            if (productListResponse.getProductName().contains("Server")) {
                mAdapter.addSectionHeaderItem(productListResponse);
            } else {
                mAdapter.addItem(productListResponse);
            }

        }
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The kind is chosen by the item's image-url string. "Watchvideo", "Vidwatch" and
                // any other value, headers included, go straight to a page download; only
                // "vkprime" goes through a request first.
                if (mProductList.get(position).getProductImageUrl().equals("Watchvideo")) {
                    Title = mProductList.get(position).getProductName();
                    Link = "watchvideo";
                    StartProgress(Title);
                    new RetreiveUrlSourceTask().execute(mProductList.get(position).getProductLinkUrl());
                } else if (mProductList.get(position).getProductImageUrl().equals("vkprime")) {
                    Link = "vkprime";
                    Title = mProductList.get(position).getProductName();
                    // fetchVkPrimeUrl opens its own dialog, so this branch does not call
                    // StartProgress.
                    fetchVkPrimeUrl(mProductList.get(position).getProductLinkUrl(), Title);
                } else if (mProductList.get(position).getProductImageUrl().equals("Vidwatch")) {
                    Title = mProductList.get(position).getProductName();
                    Link = "vidwatch";
                    StartProgress(Title);
                    new RetreiveUrlSourceTask().execute(mProductList.get(position).getProductLinkUrl());
                } else {
                    Title = mProductList.get(position).getProductName();
                    Link = "speedwatch";
                    StartProgress(Title);
                    new RetreiveUrlSourceTask().execute(mProductList.get(position).getProductLinkUrl());
                }
            }
        });
    }

    /**
     * Creates a fresh, non-cancelable dialog each call and overwrites pd; only the latest one can
     * be dismissed by StopProgress.
     */
    private void StartProgress(String message) {
        pd = new ProgressDialog(this);
        pd.setTitle(message);
        pd.setMessage("Please wait.");
        pd.setCancelable(false);
        pd.setIndeterminate(true);
        pd.show();
    }

    private void StopProgress() {
        if (pd != null) {
            pd.dismiss();
        }
    }

    /**
     * Any failed request closes the dialog and shows the shared toast.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        StopProgress();
        Toast.makeText(this, "Sorry This video is no longer available!", Toast.LENGTH_LONG).show();
        Log.d("", "Error in API");
    }

    /**
     * Routes a reply by runtime type. A PlayerLinkResponse is downloaded and scraped, a
     * ProductResponse triggers a second request with the dialog still open, a String is played
     * as-is, and anything unrecognized ends with the toast.
     */
    @Override
    public void onResponse(Object response) {
        if (response instanceof PlayerLinkResponse) {
            new RetreiveUrlSourceTask().execute(((PlayerLinkResponse) response).getProductLinkUrl());
        } else if (response instanceof VideoResponse) {
            StopProgress();
            startActivity(PlayerActivity.getVideoPlayerIntent(this, ((PlayerLinkResponse) response).getProductLinkUrl(), Title));
        } else if (response instanceof ProductResponse) {
            // The empty title is passed along but is not used by fetchSpeedWatchVideoUrl.
            fetchSpeedWatchVideoUrl(((ProductResponse) response).getProductLinkUrl(), "");
        } else if (response instanceof String) {
            StopProgress();
            startActivity(PlayerActivity.getVideoPlayerIntent(this, response.toString(), Title));
        } else {
            StopProgress();
            Toast.makeText(this, "Sorry This video is no longer available!", Toast.LENGTH_LONG).show();

        }
    }

    public void fetchVkPrimeUrl(String Link, String Title) {
        StartProgress(Title);
        GetVkPrime request = new GetVkPrime.Builder(Link)
                .build(this, this);
        AppController.getInstance().addToRequestQueue(request,
                "videourl");
    }

    public void fetchVideoUrl(String Link, String Title) {
        StartProgress(Title);
        GetVideoUrlRequest request = new GetVideoUrlRequest.Builder(Link)
                .build(this, this);
        AppController.getInstance().addToRequestQueue(request,
                "videourl");
    }

    /**
     * Opens no dialog, because it is reached mid-chain while the earlier dialog is still showing.
     */
    public void fetchSpeedWatchVideoUrl(String Link, String Title) {
        SpeedWatchVideoUrlRequest request = new SpeedWatchVideoUrlRequest.Builder(Link)
                .build(this, this);
        AppController.getInstance().addToRequestQueue(request,
                "videourl");
    }

    /**
     * Like the other fetch methods that open a dialog first, this one queues under the tag
     * "videourl" and replies to this activity's listeners.
     */
    public void fetchSpeedWatch(String Link, String Title) {
        StartProgress(Title);
        GetSpeedWatchRequest request = new GetSpeedWatchRequest.Builder(Link)
                .build(this, this);
        AppController.getInstance().addToRequestQueue(request,
                "videourl");
    }

    public void fetchVidWatch(String Link, String Title) {
        StartProgress(Title);
        GetVidWatch request = new GetVidWatch.Builder(Link)
                .build(this, this);
        AppController.getInstance().addToRequestQueue(request,
                "videourl");
    }


    @Override
    public void onResume() {
        if (mAdView != null) {
            mAdView.resume();
        }
        super.onResume();
    }


    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /**
     * Offers a choice of two players. Choosing "Player One" starts the player with VideoUrl and
     * Title, and any choice or cancel closes the dialog.
     */
    public void openDialog(final String VideoUrl) {
        final AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setIcon(R.mipmap.ic_launcher);
        builderSingle.setTitle("Select One Player");

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);
        arrayAdapter.add("Player One");
        arrayAdapter.add("Player Two");

        builderSingle.setNegativeButton(
                "cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builderSingle.setAdapter(
                arrayAdapter,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strName = arrayAdapter.getItem(which);
                        if (strName.equals("Player One")) {
                            startActivity(PlayerActivity.getVideoPlayerIntent(DaisyLink.this,VideoUrl,Title));
                        }
                        dialog.dismiss();
                    }
                });
        builderSingle.show();

    }

    /**
     * Downloads the raw page with a desktop browser User-Agent, then extracts a playable address
     * in onPostExecute on the main thread.
     */
    class RetreiveUrlSourceTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... address) {
            String line, urlSource = "";
            try {

                URL url = new URL(address[0]);
                HttpURLConnection conn = (HttpURLConnection)
                        url.openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("User-Agent", "Opera/9.80 (X11; Linux x86_64) Presto/2.12.388 Version/12.11");
                BufferedReader bR = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                while ((line = bR.readLine()) != null) {
                    urlSource = urlSource + line;
                    Log.d("getURLSource", line);
                }
                bR.close();
            } catch (IOException e) {

                e.printStackTrace();
                StopProgress();
            }
            return urlSource;
        }

        @Override
        protected void onPostExecute(String response) {
            StopProgress();
            try {
                // The page is parsed once, and every script element is searched for a JSON
                // "sources" array.
                Document doc = Jsoup.parse(response);

                Elements elements = doc.select("script");

                String VideoLink = "";
                for (Element element : elements) {
                    if (element.html().contains("sources:")) {
                        // For an invented script
                        // "p({sources:[{file:\"a.m3u8\",label:\"360p\"}],x})", the text after
                        // "sources:" cut at the first "]" is "[{file:\"a.m3u8\",label:\"360p\"}".
                        // Wrapping it gives "{ sources:[...]}", which org.json parses even though
                        // the keys are unquoted. A "]" inside a file value would cut the array
                        // early, and the parse error would end in the outer toast.
                        String[] parts = element.html().split("sources:")[1].split("]");
                        String JsonString = "{ sources:" + parts[0] + "]}";
                        JSONObject jsonObject = new JSONObject(JsonString);
                        JSONArray jsonArray = jsonObject.getJSONArray("sources");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject source = jsonArray.getJSONObject(i);
                            if (source.has("label")) {
                                // Takes the first source whose label contains "360". The break
                                // leaves only the inner loop, so a later script that also has
                                // "sources:" can overwrite VideoLink.
                                if (source.get("label").toString().contains("360")) {
                                    VideoLink = source.get("file").toString();

                                    break;
                                }
                            }
                        }
                    }

                }

                // A found JSON link plays directly; otherwise the page is scanned again for an HLS
                // fragment.
                if (!VideoLink.isEmpty()) {
                    startActivity(PlayerActivity.getVideoPlayerIntent(DaisyLink.this, VideoLink, Title));

                } else {
                    try {
                        // This branch requires "720" as well; its body is the same as the else-if
                        // branch below, which handles pages without "720".
                        if (response.contains("360") && response.contains("720") && response.contains("m3u8") && response.contains("jiocdn")) {


                            Element cdnelements = null;
                            Elements scriptelements = doc.select("script");
                            String videoActual = "";
                            for (Element element : scriptelements) {
                                String html = element.html();
                                if (html.contains("360") && html.contains("m3u8") && html.contains("jiocdn")) {

                                    // Splits the first matching script on "|" and keeps its
                                    // longest piece from index 1 on as the stream path segment.
                                    String[] res = html.split("\\|");
                                    videoActual = getLongestPart(res);
                                    break;
                                }
                            }
                            String cdnUrl = "";
                            // If the page has no vplayer element, this is null, and the resulting
                            // exception reaches the inner catch and its toast.
                            cdnelements = doc.getElementById("vplayer");
                            if (cdnelements.childNodeSize() > 0) {
                                try {
                                    String cdnValue = cdnelements.childNode(0).attr("src");
                                    URI uri = new URI(cdnValue);
                                    String domain = uri.getHost();
                                    cdnUrl = domain.replace("www.", "");
                                } catch (URISyntaxException e) {
                                }
                            }

                            if (!videoActual.isEmpty() && !cdnUrl.isEmpty()) {

                                // Both parts must be non-empty. The address is the bare host
                                // followed by "/hls/", the fragment and "/index-v1-a1.m3u8".
                                String ActualVideo = "https://" + cdnUrl + "/hls/" + videoActual + "/index-v1-a1.m3u8";


                                startActivity(PlayerActivity.getVideoPlayerIntent(DaisyLink.this, ActualVideo, Title));


                            } else {
                                Toast.makeText(DaisyLink.this, "Sorry This video is no longer available!", Toast.LENGTH_LONG).show();
                            }


                        } else if (response.contains("360") && response.contains("m3u8") && response.contains("jiocdn")) {


                            Element cdnelements = null;
                            Elements scriptelements = doc.select("script");
                            String videoActual = "";
                            for (Element element : scriptelements) {
                                String html = element.html();
                                // Same extraction as the first branch, for pages whose text lacks
                                // "720".
                                if (html.contains("360") && html.contains("m3u8") && html.contains("jiocdn")) {

                                    String[] res = html.split("\\|");
                                    videoActual = getLongestPart(res);
                                    break;
                                }
                            }
                            String cdnUrl = "";
                            cdnelements = doc.getElementById("vplayer");
                            if (cdnelements.childNodeSize() > 0) {
                                try {
                                    String cdnValue = cdnelements.childNode(0).attr("src");
                                    URI uri = new URI(cdnValue);
                                    String domain = uri.getHost();
                                    cdnUrl = domain.replace("www.", "");
                                } catch (URISyntaxException e) {
                                }
                            }

                            if (!videoActual.isEmpty() && !cdnUrl.isEmpty()) {

                                String ActualVideo = "https://" + cdnUrl + "/hls/" + videoActual + "/index-v1-a1.m3u8";


                                startActivity(PlayerActivity.getVideoPlayerIntent(DaisyLink.this, ActualVideo, Title));


                            } else {
                                Toast.makeText(DaisyLink.this, "Sorry This video is no longer available!", Toast.LENGTH_LONG).show();
                            }


                        } else {
                            Toast.makeText(DaisyLink.this, "Sorry This video is no longer available!", Toast.LENGTH_LONG).show();

                        }
                    } catch (Exception e) {
                        Toast.makeText(DaisyLink.this, "Sorry This video is no longer available!", Toast.LENGTH_LONG).show();

                    }
                }
            } catch (Exception e) {
                // Any unexpected failure in parsing or scraping, such as a JSON error, ends with
                // the same toast.
                Toast.makeText(DaisyLink.this, "Sorry This video is no longer available!", Toast.LENGTH_LONG).show();
            }
        }

        // Returns the longest part from index 1 on; on equal length the later one wins.
        private String getLongestPart(String[] array) {
            // The array must hold at least two pieces; with fewer, indexing array[1] throws, and
            // the caller's catch turns that into the toast. For ["eval","ab","xyz12","q"], the
            // result is "xyz12".
            int index = 1, currentElementLength = array[1].length();
            for (int i = 2; i < array.length; i++) {
                if (array[i].length() >= currentElementLength) {
                    index = i;
                    currentElementLength = array[i].length();
                }
            }

            return array[index];
        }
    }

}
