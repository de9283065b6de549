/*
 * Start screen offering two servers, each loaded with its own request type and a base URL from
 * string resources. The isServerOne flag set on each click decides which listing activity receives
 * the product array once the response arrives. A progress dialog covers each request, and the
 * update menu item opens the app's store page.
 */
package com.ralvivel.video.recap;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ralvivel.video.recap.api.DaisaStationList;
import com.ralvivel.video.recap.api.GetProductListRequest;
import com.ralvivel.video.recap.model.ProductListResponse;
import com.ralvivel.video.recap.model.ProductResponse;

import java.util.ArrayList;
import java.util.Arrays;

public class ServerListApp extends AppCompatActivity implements Response.ErrorListener, Response.Listener {
    public static String TAG = ServerListApp.class.toString();
    AdView mAdView;
    RelativeLayout server1;
    RelativeLayout server2;
    /**
     * Set on click and read later in goToProductScreen; tapping the other server before a response
     * arrives changes where that response is sent.
     */
    boolean isServerOne = false;
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.server_list);
        super.onCreate(savedInstanceState);
        mAdView = findViewById(R.id.adView);
        server1 = findViewById(R.id.server_one);
        server2 = findViewById(R.id.server_two);
        server1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isServerOne = true;
                fetchProducts("Loading Server One", getResources().getString(R.string.base_url));
            }
        });
        server2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isServerOne = false;
                fetchProductsServer2("Loading Server Two", getResources().getString(R.string.base_url_2));

            }
        });

        getSupportActionBar();
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("TEST_DEVICE_ID_PLACEHOLDER")

                .build();
        mAdView.loadAd(adRequest);



    }

    /**
     * Non-cancelable indeterminate dialog; only a response or an error dismisses it.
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
        getMenuInflater().inflate(R.menu.update, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.update) {
            try {
                // Tries the store app's market scheme first and falls back to the web page when no
                // activity can handle it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ralvivel.video.recap")));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ralvivel.video.recap")));
            }
        }
        return true;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        // The dialog is closed and the error is logged, but the user sees no message.
        StopProgress();
        Log.d(TAG, "Error in API");
    }

    @Override
    public void onResponse(Object response) {
        // The dialog is dismissed for every response, but only a ProductListResponse moves on to
        // the next screen.
        StopProgress();
        if (response instanceof ProductListResponse) {
            goToProductScreen(((ProductListResponse) response).getProducts());
        }
    }


    /**
     * Server one uses GetProductListRequest; both servers share the queue tag "get videos".
     */
    public void fetchProducts(String message, String Link) {
        StartProgress(message);
        GetProductListRequest request = new GetProductListRequest.Builder(Link).build(this, this);
        AppController.getInstance().
                addToRequestQueue(request, "get videos");
    }

    /**
     * Server two uses a DaisaStationList request against the second base URL.
     */
    public void fetchProductsServer2(String message, String Link) {
        StartProgress(message);
        DaisaStationList request = new DaisaStationList.Builder(Link).build(this, this);
        AppController.getInstance().
                addToRequestQueue(request, "get videos");
    }

    public void goToProductScreen(ProductResponse[] mProductResponse) {
        // Server one's results go to SerialListActivity and server two's to DaisyListActivity,
        // both under the "serial" extra.
        Intent intent =  new Intent(this, isServerOne ? SerialListActivity.class : DaisyListActivity.class);
        ArrayList<ProductResponse> mProductList = new ArrayList<>();
        mProductList.addAll(Arrays.asList(mProductResponse));
        intent.putParcelableArrayListExtra("serial", mProductList);
        startActivity(intent);
    }
}
