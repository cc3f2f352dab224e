/*
 * Runs a one-time onboarding pager with a circle page indicator and a button that goes on to the
 * login screen. The "is_shown_tutorial" preference is set as soon as the screen is created, so
 * leaving without tapping the button still counts as shown. Tapping the button sets it again,
 * starts the login screen and finishes this one, so Back does not return here.
 */
package com.bralemex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.bralemex.R;
import com.bralemex.adapters.OnBoardAdapter;
import com.bralemex.utills.SharedPreferenceUtility;

import me.relex.circleindicator.CircleIndicator;

public class OnBoardActivity extends AppCompatActivity {
    public ViewPager mViewPager;
    public TextView tvGetStarted;
    public OnBoardAdapter onBoardAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_board);
        mViewPager = findViewById(R.id.view_pager_on_board);
        SharedPreferenceUtility.getInstance(this).putBoolean("is_shown_tutorial",true);
        onBoardAdapter  = new OnBoardAdapter(getSupportFragmentManager());

        tvGetStarted = findViewById(R.id.tv_get_started);

        tvGetStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferenceUtility.getInstance(OnBoardActivity.this).putBoolean("is_shown_tutorial",true);
                Intent intent = new Intent(OnBoardActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        mViewPager.setAdapter(onBoardAdapter);
        CircleIndicator defaultIndicator = findViewById(R.id.indicator_on_board);
        // The adapter must be set on the pager before the indicator is bound, since the indicator
        // takes its page count from the pager's adapter.
        defaultIndicator.setViewPager(mViewPager);
    }
}
