/*
 * Shows a two-column grid of episodes received through intent extras and turns a tapped episode
 * into a playable stream. A tap starts a chain of Volley requests, and every response comes back
 * to the single onResponse, which branches on the response's runtime type. A BusinessLinkResponse
 * queues a video-url request. A PlayerLinkResponse starts a background page download, whose source
 * is parsed into an HLS address for the player activity. Menu items reload listing pages, whose
 * ProductListResponse replaces the grid contents in place. One progress dialog stays up from the
 * first request until the chain ends or fails.
 */
package com.ralvivel.video.recap;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.appunite.appunitevideoplayer.PlayerActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ralvivel.video.recap.api.BusinessLinkRequest;
import com.ralvivel.video.recap.api.GetGameDetailsRequest;
import com.ralvivel.video.recap.api.GetVideoUrlRequest;
import com.ralvivel.video.recap.api.VideoRequest;
import com.ralvivel.video.recap.model.AllLinks;
import com.ralvivel.video.recap.model.BusinessLinkResponse;
import com.ralvivel.video.recap.model.PlayerLinkResponse;
import com.ralvivel.video.recap.model.ProductListResponse;
import com.ralvivel.video.recap.model.ProductResponse;
import com.ralvivel.video.recap.model.VideoResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

public class SerialDetailsActivity extends AppCompatActivity implements Response.ErrorListener, Response.Listener {

    AdView mAdView;
    /**
     * Cover image from the "image" extra; when it is non-empty the adapter shows it on every cell
     * instead of each item's own image.
     */
    public String imageUrl = "";
    /**
     * Name of the last tapped item, kept so the player can be titled after the asynchronous steps
     * finish.
     */
    private String Title;
    /**
     * Listing URL reloaded by the home menu item, taken from the "HOME" intent extra.
     */
    private String HOME = "";
    private String baseUrl = "";
    RecyclerView mRecyclerView;
    View rootView;
    private RecyclerView.LayoutManager mLayoutManager;
    private SerialDetailsAdapter songAdapter;
    /**
     * Same list instance the adapter holds, so addSongList's clear and refill also change what
     * click positions index into here.
     */
    public ArrayList<ProductResponse> mProductList;
    /**
     * Only the most recently started dialog is referenced, so StopProgress dismisses just that
     * one.
     */
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.serial_main);
        mRecyclerView = findViewById(R.id.recycler_view_serial);
        mAdView = findViewById(R.id.adView);
        getSupportActionBar();
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("TEST_DEVICE_ID_PLACEHOLDER")

                .build();
        mAdView.loadAd(adRequest);



        mProductList = getIntent().getParcelableArrayListExtra("serial");
        imageUrl = getIntent().getStringExtra("image");
        HOME = getIntent().getStringExtra("HOME");
        if (mRecyclerView != null) {
            mRecyclerView.setHasFixedSize(true);
        }


        // Two cells per row.
        mLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(mLayoutManager);


        songAdapter = new SerialDetailsAdapter(mProductList, this,imageUrl);
        mRecyclerView.setAdapter(songAdapter);
        // Position maps straight into mProductList, which stays in step with the adapter because
        // both share one list.
        mRecyclerView.addOnItemTouchListener(new GameListClickListner(this, new GameListClickListner.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Stored before the request is queued because the later callbacks only get URLs,
                // not the item.
                baseUrl = mProductList.get(position).getProductLinkUrl();
                Title = mProductList.get(position).getProductName();
                fetchSerialDetailsUrl(
                        mProductList.get(position).getProductLinkUrl(),
                        mProductList.get(position).getProductName());

            }
        }));
        songAdapter.notifyDataSetChanged();

    }
    /**
     * The dialog is indeterminate and not cancelable, so only StopProgress, called from a
     * response, an error or the page task, closes it.
     */
    private void StartProgress(String message) {
        pd = new ProgressDialog(SerialDetailsActivity.this);
        pd.setTitle(message);
        pd.setMessage("Please wait.");
        pd.setCancelable(false);
        pd.setIndeterminate(true);
        pd.show();
    }

    private void StopProgress() {
        if (pd != null)
            pd.dismiss();
    }
    /**
     * Called when returning to the activity
     */
    @Override
    public void onResume() {
        if (mAdView != null) {
            mAdView.resume();
        }
        super.onResume();
    }

    /**
     * Called when leaving the activity
     */
    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Each navigation item does nothing when its URL is empty; PREVIOUS and NEXT are static
        // values read from AppConstants at tap time.
        if (id == R.id.previous) {
            if (!AppConstants.PREVIOUS.isEmpty())
                fetchGameDetails(AppConstants.PREVIOUS, "Previous Page");

        } else if (id == R.id.next) {
            if (!AppConstants.NEXT.isEmpty())
                fetchGameDetails(AppConstants.NEXT, "Next Page");
        } else if (id == R.id.home) {
            if (!HOME.isEmpty())
                fetchGameDetails(HOME, "Home Page");
        }
        // Returns true for every item, including unknown ones, so the event is always treated as
        // handled.
        return true;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Any failed request from any chain ends here, so the dialog is closed and one generic
        // message is shown.
        StopProgress();
        Toast.makeText(SerialDetailsActivity.this, "Sorry This video is no longer available!", Toast.LENGTH_LONG).show();
        Log.d("", "Error in API");
    }

    @Override
    public void onResponse(Object response) {
        // Opens DaisyLink with the products under the same "serial" key this screen reads in
        // onCreate.
        if (response instanceof AllLinks) {
            StopProgress();
            Intent intent = new Intent(SerialDetailsActivity.this, DaisyLink.class);
            ArrayList<ProductResponse> mProductList = new ArrayList<>();
            mProductList.addAll(((AllLinks) response).getProducts());
            intent.putParcelableArrayListExtra("serial", mProductList);
            startActivity(intent);
        }
        else if (response instanceof BusinessLinkResponse) {
            // The dialog is left open here because the chain continues with another request.
            fetchVideoUrl(((BusinessLinkResponse) response).getProductLinkUrl());
        } else if (response instanceof PlayerLinkResponse) {
            // The dialog stays up until the task's onPostExecute finishes.
            new RetreiveUrlSourceTask().execute(((PlayerLinkResponse) response).getProductLinkUrl());
        } else if (response instanceof VideoResponse) {
            StopProgress();
            startActivity(PlayerActivity.getVideoPlayerIntent(this,

                    ((PlayerLinkResponse) response).getProductLinkUrl(),Title));
            fetchVideo(((PlayerLinkResponse) response).getProductLinkUrl());

        } else if (response instanceof ProductListResponse) {
            // A new listing page replaces the current items in place rather than appending to
            // them.
            StopProgress();
            ArrayList<ProductResponse> mProductList = new ArrayList<>();
            mProductList.addAll(Arrays.asList(((ProductListResponse) response).getProducts()));
            songAdapter.addSongList(mProductList);
            songAdapter.notifyDataSetChanged();
        } else {
            // Any other response type is treated as an unavailable video.
            StopProgress();
            Toast.makeText(SerialDetailsActivity.this, "Sorry This video is no longer available!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * First step of the playback chain; opens the dialog titled with the item name.
     */
    public void fetchSerialDetailsUrl(String Link ,
                                      String Message) {

        StartProgress(Message);
        BusinessLinkRequest request = new BusinessLinkRequest.Builder(Link).build(this, this);
        AppController.getInstance().
                addToRequestQueue(request, "business");

    }

    /**
     * Loads a listing page for the previous, next and home menu items; the result is handled in
     * onResponse by its type.
     */
    public void fetchGameDetails(String Link , String Message) {
        StartProgress(Message);
        GetGameDetailsRequest request = new GetGameDetailsRequest.Builder(Link).build(this, this);
        AppController.getInstance().
                addToRequestQueue(request, "Game");

    }

    /**
     * No dialog is started here because this runs mid-chain while the dialog from
     * fetchSerialDetailsUrl is still shown.
     */
    public void fetchVideoUrl(String Link) {
        GetVideoUrlRequest request = new GetVideoUrlRequest.Builder(Link).build(this, this);
        AppController.getInstance().
                addToRequestQueue(request, "videourl");

    }

    public void fetchVideo(String Link) {
        VideoRequest request = new VideoRequest.Builder(Link)
                .build(this, this);
        AppController.getInstance().
                addToRequestQueue(request, "video");
    }

    /**
     * Downloads the page on a background thread, then parses it and launches the player on the UI
     * thread.
     */
    class RetreiveUrlSourceTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... address) {
            // If an IOException occurs, whatever was read so far, possibly "", is returned, and
            // onPostExecute then fails its marker checks and shows the toast.
            String urlSource = "";
            try {
                URL url = new URL(address[0]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("User-Agent", "Opera/9.80 (X11; Linux x86_64) Presto/2.12.388 Version/12.11");
                BufferedReader bR = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String inputLine = bR.readLine();
                while (inputLine != null) {
                    // Lines are joined with no separator, so the markers parsed later are searched
                    // in one continuous string.
                    urlSource += inputLine;
                    Log.d("getURLSource", inputLine);
                    inputLine = bR.readLine();
                }
                bR.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return urlSource;
        }
        @Override
        protected void onPostExecute(String element) {
            StopProgress();
            String ActualVideo = "";
            String[] video;
            String[] cdn;
                try {
                // Build the HLS stream address from the video id and CDN host found in the page source
                if (element.contains("360") && element.contains("720") && element.contains("m3u8") && element.contains("jiocdn")) {
                    // The id is the text after the first "360|" in the part before the first
                    // "|720"; for example, "x|360|abc|720|y" gives "abc".
                    video = element.split("\\|720")[0].split("360\\|");
                    // The host label is taken the same way, from the text after the host marker
                    // and before the first "|html".
                    cdn = element.split("\\|html")[0].split("jiocdn\\|\\|");
                    ActualVideo = "https://" + cdn[1] + ".jiocdn.us/hls/" + video[1] + "/index-v1-a1.m3u8";
                    SerialDetailsActivity.this.startActivity(PlayerActivity.getVideoPlayerIntent(SerialDetailsActivity.this,
                            ActualVideo, Title));
                } else
                    Toast.makeText(SerialDetailsActivity.this, "Sorry This video is no longer available!", Toast.LENGTH_LONG).show();
            }catch (Exception e){
                Toast.makeText(SerialDetailsActivity.this, "Sorry This video is no longer available!", Toast.LENGTH_LONG).show();
            }
            }
    }

}
