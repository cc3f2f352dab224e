/*
 * Shows an introductory screen that forwards the "lat_long" location and "address" it received to
 * EditProfileActivity, adding "from" set to "NONE_BMI" and "howitworks" set to true. The back icon
 * simply closes the screen.
 */
package com.bralemex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralemex.R;
import com.bralemex.utills.BaseDiloagActivity;
import com.google.android.gms.maps.model.LatLng;

public class HowItWorksActivity extends BaseDiloagActivity {


    private ImageView ivBack;
    private TextView tvGetStarted;
    private LatLng mLatLng;
    private String address = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_it_works);
        ivBack = findViewById(R.id.iv_back_how_works);
        tvGetStarted = findViewById(R.id.tv_get_started);

        // Both extras may be missing, in which case they are null and are passed on to the profile
        // screen as null.
        mLatLng = getIntent().getParcelableExtra("lat_long");
        address = getIntent().getStringExtra("address");

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });


        tvGetStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HowItWorksActivity.this, EditProfileActivity.class);
                intent.putExtra("from", "NONE_BMI");
                intent.putExtra("howitworks", true);
                intent.putExtra("lat_long", mLatLng);
                intent.putExtra("address", address);
                startActivity(intent);
                // Finishing after starting the profile screen removes this screen from the back
                // stack, so going back from the profile does not return here.
                finish();

            }
        });

    }
}
