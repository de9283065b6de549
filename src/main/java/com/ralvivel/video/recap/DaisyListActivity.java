package com.ralvivel.video.recap;

import com.android.volley.Request;
import com.ralvivel.video.recap.api.GetOnlyDaisyRequest;

/**
 * Server Two's stations: the same grid, fetching with GetOnlyDaisyRequest and opening DaisyDetails.
 */
public class DaisyListActivity extends SerialListActivity {
    @Override
    protected Request episodesRequest(String link) {
        return new GetOnlyDaisyRequest.Builder(link).build(this, this);
    }

    @Override
    protected Class<?> episodesScreen() {
        return DaisyDetails.class;
    }
}
