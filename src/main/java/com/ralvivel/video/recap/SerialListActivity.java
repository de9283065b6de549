/*
 * Shows the list passed in the "serial" extra as a two-column grid with an ad banner. A tap stores
 * the chosen show, puts up a progress dialog and queues the request from episodesRequest, with
 * this activity as both listeners. The reply closes the dialog and either opens the screen from
 * episodesScreen with the episodes, the show's image and link, or shows a sorry toast.
 * DaisyListActivity overrides just those two hooks.
 */
package com.ralvivel.video.recap;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ralvivel.video.recap.api.GetGameDetailsRequest;
import com.ralvivel.video.recap.model.ProductListResponse;
import com.ralvivel.video.recap.model.ProductResponse;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Server One's shows in a grid. A tap fetches that show's episodes and opens them in
 * SerialDetailsActivity, with the show's image and link as "image" and "HOME".
 */
public class SerialListActivity extends AppCompatActivity implements Response.ErrorListener, Response.Listener {
    AdView mAdView;
    RecyclerView mRecyclerView;
    public ArrayList<ProductResponse> mProductList;
    private ProductResponse selected;
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.serial_main);
        mRecyclerView = findViewById(R.id.recycler_view_serial);
        mAdView = findViewById(R.id.adView);
        // The banner loads once per creation and is paused and resumed with the activity below.
        mAdView.loadAd(new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").build());

        mProductList = getIntent().getParcelableArrayListExtra("serial");
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // An empty screen-wide image lets each show keep its own.
        mRecyclerView.setAdapter(new SerialDetailsAdapter(mProductList, this, ""));
        mRecyclerView.addOnItemTouchListener(new GameListClickListner(this, new GameListClickListner.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // selected must still hold the tapped show when onResponse runs, since that reads
                // its image and link.
                selected = mProductList.get(position);
                StartProgress(selected.getProductName());
                // The result or error comes back through onResponse or onErrorResponse, which
                // Volley calls on the main thread.
                AppController.getInstance().addToRequestQueue(episodesRequest(selected.getProductLinkUrl()), "Game");
            }
        }));
    }

    /**
     * The request that fetches a show's episodes, the one its episode screen pages with.
     */
    protected Request episodesRequest(String link) {
        return new GetGameDetailsRequest.Builder(link).build(this, this);
    }

    protected Class<?> episodesScreen() {
        return SerialDetailsActivity.class;
    }

    private void StartProgress(String message) {
        pd = new ProgressDialog(this);
        pd.setTitle(message);
        pd.setMessage("Please wait.");
        // Not cancelable, so the dialog stays up until one of the two callbacks calls
        // StopProgress.
        pd.setCancelable(false);
        pd.setIndeterminate(true);
        pd.show();
    }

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
    public void onErrorResponse(VolleyError error) {
        StopProgress();
        Toast.makeText(this, "Sorry This video is no longer available!", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResponse(Object response) {
        StopProgress();
        // Any other result, null included, gets the same toast as a network error.
        if (response instanceof ProductListResponse) {
            Intent intent = new Intent(this, episodesScreen());
            // putParcelableArrayListExtra takes an ArrayList, so the parsed array is copied into
            // one.
            ArrayList<ProductResponse> episodes = new ArrayList<>(Arrays.asList(((ProductListResponse) response).getProducts()));
            intent.putParcelableArrayListExtra("serial", episodes);
            intent.putExtra("image", selected.getProductImageUrl());
            // The episode screen reads these keys; ListScreensTest checks that "image" and "HOME"
            // carry the tapped show's image and link.
            intent.putExtra("HOME", selected.getProductLinkUrl());
            startActivity(intent);
        } else {
            Toast.makeText(this, "Sorry This video is no longer available!", Toast.LENGTH_LONG).show();
        }
    }
}
