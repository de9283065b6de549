/*
 * Shows a two-column grid of the episodes passed in the launching intent and turns a tapped
 * episode into a playing video. A tap sends a link request whose reply comes back to onResponse,
 * which dispatches on the reply's runtime type. A list of links opens DaisyLink, some replies
 * chain into further requests or into a page download in RetreiveUrlSourceTask, and a product list
 * is appended to the grid. The menu reloads the previous, next or home page through the same
 * listener. The dialog in pd is shared by these steps: a request that starts a chain opens it, and
 * the branches that end the chain dismiss it.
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
import com.ralvivel.video.recap.api.GetDaiseVidLink;
import com.ralvivel.video.recap.api.GetDaisyStation;
import com.ralvivel.video.recap.api.GetOnlyDaisyRequest;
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

public class DaisyDetails extends AppCompatActivity implements Response.ErrorListener, Response.Listener {
    /**
     * Items from the "serial" intent extra; taps look items up here by adapter position, so this
     * list must hold the items the grid shows.
     */
    public ArrayList<ProductResponse> mProductList;
    AdView mAdView;
    RecyclerView mRecyclerView;
    View rootView;
    public String imageUrl = "";
    private RecyclerView.LayoutManager mLayoutManager;
    private SerialDetailsAdapter songAdapter;
    private ProgressDialog pd;
    /**
     * Set on each tap and read only later, after the asynchronous steps, as the title handed to
     * the player.
     */
    private String Title;
    /**
     * Page link from the "HOME" extra; the home menu item fetches it only when it is non-empty.
     */
    private String HOME="";


    private String baseUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.serial_main);
        mRecyclerView = findViewById(R.id.recycler_view_serial);
        mAdView = findViewById(R.id.adView);
        getSupportActionBar();

        // Builds the banner ad request with one registered test device, then loads it into the
        // layout's AdView.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        mAdView.loadAd(adRequest);
        mProductList = getIntent().getParcelableArrayListExtra("serial");
        imageUrl = getIntent().getStringExtra("image");
        HOME = getIntent().getStringExtra("HOME");
        if (mRecyclerView != null) {
            mRecyclerView.setHasFixedSize(true);
        }
        // Two columns per row; each cell is bound by SerialDetailsAdapter together with the shared
        // imageUrl.
        mLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(mLayoutManager);


        songAdapter = new SerialDetailsAdapter(mProductList, this, imageUrl);
        mRecyclerView.setAdapter(songAdapter);

        mRecyclerView.addOnItemTouchListener(
                new GameListClickListner(this, new GameListClickListner.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Records the tapped item's link and name before the request goes out,
                        // because the name is needed as the player title when the last reply
                        // arrives.
                        baseUrl = mProductList.get(position).getProductLinkUrl();
                        Title = mProductList.get(position).getProductName();
                        fetchSerialDetailsUrl(mProductList.get(position).getProductLinkUrl(), mProductList.get(position).getProductName());
                    }
                })
        );
        songAdapter.notifyDataSetChanged();
    }

    /**
     * Creates a fresh dialog on every call and overwrites pd, so StopProgress can dismiss only the
     * most recent one. It is not cancelable, so the back key cannot close it while a request is
     * pending.
     */
    private void StartProgress(String message) {
        pd = new ProgressDialog(this);
        pd.setTitle(message);
        pd.setMessage("Please wait.");
        pd.setCancelable(false);
        pd.setIndeterminate(true);
        pd.show();
    }

    /**
     * The null check covers a reply or error that arrives before any dialog was opened.
     */
    private void StopProgress() {
        if (pd != null) {
            pd.dismiss();
        }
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();


        // Each of the three items reloads the grid through fetchGame only when its target link is
        // non-empty. Any selection, known or not, returns true.
        if (id == R.id.previous) {
            if (!AppConstants.PREVIOUS.isEmpty())
                fetchGame(AppConstants.PREVIOUS, "Previous Page");

        } else if (id == R.id.next) {
            if (!AppConstants.NEXT.isEmpty())

                fetchGame(AppConstants.NEXT, "Next Page");

        } else if (id == R.id.home) {
            if (!HOME.isEmpty())

                fetchGame(HOME, "Home Page");

        }

        return true;
    }

    /**
     * Any failed request in the chain ends here: the dialog is closed and the same "no longer
     * available" toast is shown.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        StopProgress();
        Toast.makeText(this, "Sorry This video is no longer available!", Toast.LENGTH_LONG).show();
        Log.d("", "Error in API");
    }

    /**
     * Dispatches on the reply's runtime type, and the chosen branch decides the next step: open
     * DaisyLink, send another request, download a page, start the player, or append to the grid.
     */
    @Override
    public void onResponse(Object response) {

        if (response instanceof AllLinks) {
            StopProgress();
            Intent intent = new Intent(this, DaisyLink.class);
            // This local list shadows the field, so the grid's data is untouched; DaisyLink reads
            // it back from the "serial" extra.
            ArrayList<ProductResponse> mProductList = new ArrayList<>();
            mProductList.addAll(((AllLinks) response).getProducts());
            intent.putParcelableArrayListExtra("serial",mProductList);
            startActivity(intent);
        } else if (response instanceof BusinessLinkResponse) {
            // The reply is a middle step: the dialog stays open and the next request reuses this
            // listener.
            fetchVideoUrl(((BusinessLinkResponse) response).getProductLinkUrl());
        } else if (response instanceof PlayerLinkResponse) {
            // The page is downloaded off the main thread; the task's onPostExecute closes the
            // dialog.
            new RetreiveUrlSourceTask().execute(((PlayerLinkResponse) response).getProductLinkUrl());
        } else if (response instanceof VideoResponse) {
            StopProgress();
            startActivity(PlayerActivity.getVideoPlayerIntent(this, ((PlayerLinkResponse) response).getProductLinkUrl(), Title));
            fetchVideo(((PlayerLinkResponse) response).getProductLinkUrl());
        } else if (response instanceof ProductListResponse) {
            StopProgress();
            // This local list again shadows the field; its items are appended to the adapter
            // rather than replacing the grid's contents.
            ArrayList<ProductResponse> mProductList = new ArrayList<>();
            mProductList.addAll(Arrays.asList(((ProductListResponse) response).getProducts()));
            songAdapter.addSongList(mProductList);
            songAdapter.notifyDataSetChanged();
        } else {
            StopProgress();
            Toast.makeText(this, "Sorry This video is no longer available!", Toast.LENGTH_LONG).show();

        }
    }


    /**
     * Opens the dialog and queues the first request of the tap chain under the tag "business"; the
     * reply type picks the next step in onResponse.
     */
    public void fetchSerialDetailsUrl(String Link, String Message) {
        StartProgress(Message);
        GetDaiseVidLink request = new GetDaiseVidLink.Builder(Link)
                .build(this, this);
        AppController.getInstance().addToRequestQueue(request,
                "business");
    }

    /**
     * Queued under the same "Game" tag as fetchGame, but its reply goes through a different
     * request class.
     */
    public void fetchGameDetails(String Link, String Message) {
        StartProgress(Message);
        GetDaisyStation request = new GetDaisyStation.Builder(Link)
                .build(this, this);
        AppController.getInstance().addToRequestQueue(request,
                "Game");
    }
    /**
     * Used by the menu; a ProductListResponse reply is appended to the grid.
     */
    public void fetchGame(String Link, String Message) {
        StartProgress(Message);
        GetOnlyDaisyRequest request = new GetOnlyDaisyRequest.Builder(Link)
                .build(this, this);
        AppController.getInstance().addToRequestQueue(request,
                "Game");
    }

    /**
     * Opens no dialog, because it runs mid-chain while the dialog from the first step is still
     * showing.
     */
    public void fetchVideoUrl(String Link) {
        GetVideoUrlRequest request = new GetVideoUrlRequest.Builder(Link)
                .build(this, this);
        AppController.getInstance().addToRequestQueue(request,
                "videourl");
    }

    public void fetchVideo(String Link) {
        VideoRequest request = new VideoRequest.Builder(Link)
                .build(this, this);
        AppController.getInstance().addToRequestQueue(request,
                "video");
    }


    /**
     * Downloads the raw page text with a desktop browser User-Agent, then pulls the stream address
     * out of it on the main thread.
     */
    class RetreiveUrlSourceTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... address) {
            // Lines are joined without newlines, so a marker split across two lines still matches
            // as one string.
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

                // On an IOException the text read so far, possibly "", is returned, and
                // onPostExecute then finds no markers and shows the toast.
                e.printStackTrace();
            }
            return urlSource;
        }

        @Override
        protected void onPostExecute(String element) {
            StopProgress();
            try {
                // All four markers must appear. For an invented "x360|abc123|720y", splitting on
                // "|720" keeps "x360|abc123", and splitting that on "360|" gives ["x","abc123"],
                // so video[1] is "abc123". In the same way, "...jiocdn||host1|html" yields cdn[1]
                // = "host1".
                if (element.contains("360") && element.contains("720") && element.contains("m3u8") && element.contains("jiocdn")) {
                    String[] video = element.split("\\|720")[0].split("360\\|");

                    String[] cdn = element.split("\\|html")[0].split("jiocdn\\|\\|");

                    String ActualVideo = "https://" + cdn[1] + ".jiocdn.us/hls/" + video[1] + "/index-v1-a1.m3u8";

                    startActivity(PlayerActivity.getVideoPlayerIntent(DaisyDetails.this, ActualVideo, Title));

                } else {
                    Toast.makeText(DaisyDetails.this, "Sorry This video is no longer available!", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // A missing delimiter leaves a split array too short, and the resulting index
                // exception lands here as the same toast.
                Toast.makeText(DaisyDetails.this, "Sorry This video is no longer available!", Toast.LENGTH_LONG).show();

            }


        }


    }


}
