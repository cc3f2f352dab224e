/*
 * Shows a sort-order picker for a restaurant list and returns the choice to the caller that
 * started it for a result. Each of the four options records an analytics event and then finishes
 * with result code 12 and a "sort_type" extra, whose value is the view id name such as
 * "rl_dist_NtoF". The back icon finishes without setting a result.
 */
package com.bralemex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bralemex.ApplicationAkly;
import com.bralemex.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user choose a sort order for a restaurant list.
 */
public class SrotByActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView ivBackSort;
    private RelativeLayout rlRatingLtoH, rlRatingHtoL, rlDistNtoF, rlDistFtoN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_by);

        init();
    }

    /**
     * Binds the back icon and the four option rows, and makes this activity the click listener for
     * all five.
     */
    private void init() {
        ivBackSort = (ImageView) findViewById(R.id.iv_back_sort);
        rlRatingLtoH = (RelativeLayout) findViewById(R.id.rl_rating_LtoH);
        rlRatingHtoL = (RelativeLayout) findViewById(R.id.rl_rating_HtoL);
        rlDistNtoF = (RelativeLayout) findViewById(R.id.rl_dist_NtoF);
        rlDistFtoN = (RelativeLayout) findViewById(R.id.rl_dist_FtoN);

        rlRatingLtoH.setOnClickListener(this);
        rlRatingHtoL.setOnClickListener(this);
        rlDistNtoF.setOnClickListener(this);
        rlDistFtoN.setOnClickListener(this);
        ivBackSort.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_sort:
                // No result is set here, so the caller receives the default cancelled result.
                finish();
                break;
            case R.id.rl_rating_LtoH:
                sortOptionSelect(getResources().getString(R.string.rating_low_to_high));
                Intent lowToHigh = new Intent();
                lowToHigh.putExtra("sort_type", "rl_rating_LtoH");
                // Result code 12 is shared by all four options, and the caller tells them apart
                // only by the "sort_type" string.
                setResult(12, lowToHigh);
                finish();
                break;
            case R.id.rl_rating_HtoL:
                sortOptionSelect(getResources().getString(R.string.rating_high_to_low));
                Intent highToLow = new Intent();
                highToLow.putExtra("sort_type", "rl_rating_HtoL");
                setResult(12, highToLow);
                finish();
                break;
            case R.id.rl_dist_NtoF:
                sortOptionSelect(getResources().getString(R.string.nearest_to_furthest));
                Intent nearbyToFar = new Intent();
                nearbyToFar.putExtra("sort_type", "rl_dist_NtoF");
                setResult(12, nearbyToFar);
                finish();
                break;
            case R.id.rl_dist_FtoN:
                sortOptionSelect(getResources().getString(R.string.furthest_to_nearest));
                Intent farToNearby = new Intent();
                farToNearby.putExtra("sort_type", "rl_dist_FtoN");
                setResult(12, farToNearby);
                finish();
                break;
        }
    }

    /**
     * Tracks a "Sort Restaurants" event with the localized option label, so the recorded value
     * depends on the current app language. A JSON error only skips the event, and the result is
     * still returned.
     */
    private void sortOptionSelect(String sort_option){
        try {
            //User able to select one of the available sort ["sort_option_selected"]
            JSONObject props = new JSONObject();
            props.put("sort_option_selected", sort_option);
            ApplicationAkly.mixpanel.track("Sort Restaurants", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
