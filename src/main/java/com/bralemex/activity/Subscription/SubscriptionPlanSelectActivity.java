/*
 * Offers two ways into a subscription: one card opens HowItWorksActivity and the other opens
 * SelectMealsActivity, while the back button closes the screen. The coordinates and address from
 * the launching intent are kept in fields and passed on to whichever screen is opened.
 */
package com.bralemex.activity.Subscription;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.bralemex.R;
import com.bralemex.activity.HowItWorksActivity;
import com.bralemex.activity.Subscription.SelectMealPlan.SelectMealsActivity;
import com.google.android.gms.maps.model.LatLng;

public class SubscriptionPlanSelectActivity extends AppCompatActivity {

    private LatLng mLatLng;
    AppCompatImageView imgBack;
    CardView cl_want_to_choose_plan,cl_create_own_plan;
    private String address = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_scription_plan_select);
        // Both extras are only stored here; navigate later reads mLatLng's latitude and longitude,
        // so the launching intent is expected to carry lat_long.
        mLatLng = getIntent().getParcelableExtra("lat_long");
        address = getIntent().getStringExtra("address");
        imgBack = findViewById(R.id.img_back);
        cl_want_to_choose_plan = findViewById(R.id.cl_want_to_choose_plan);
        cl_create_own_plan = findViewById(R.id.cl_create_own_plan);
        clickListener();
    }

    private void clickListener() {
        imgBack.setOnClickListener(view -> finish());
        cl_want_to_choose_plan.setOnClickListener(v -> {
            navigate(true);
        });
        cl_create_own_plan.setOnClickListener(v -> {
            navigate(false);
        });
    }
    private void navigate(Boolean isCrateChoosePlanClick) {
        // true (the choose-plan card) opens HowItWorksActivity and false (the create-own card)
        // opens SelectMealsActivity; both get the same address and coordinate extras.
        Intent intent = new Intent(this, isCrateChoosePlanClick ? HowItWorksActivity.class : SelectMealsActivity.class);
        intent.putExtra("address",  address);
        intent.putExtra("lat_long",  new LatLng(mLatLng.latitude, mLatLng.longitude));
        startActivity(intent);
    }

}
