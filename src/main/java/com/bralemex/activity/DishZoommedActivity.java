/*
 * Shows a dish image loaded by Glide from the "dishImage" extra and lets the user pinch to zoom
 * it. Touches on the activity go to a ScaleGestureDetector, whose listener multiplies a running
 * scale factor and applies it to the image on both axes.
 */
package com.bralemex.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bralemex.R;
import com.bumptech.glide.Glide;

public class DishZoommedActivity extends AppCompatActivity {
    private ImageView imageView, ivBack;
    private float mScaleFactor = 1.0f;
    private ScaleGestureDetector scaleGestureDetector;
    private int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dish_zoommed);
        ivBack = findViewById(R.id.imv_back);
        imageView = findViewById(R.id.imageView);
        scaleGestureDetector = new ScaleGestureDetector(this, new ScaleListener());


        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;

        if (getIntent() != null) {
            Glide.with(this).load(getIntent().getStringExtra("dishImage")).into(imageView);
        }
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch that reaches the activity, meaning any touch not
        // already handled by a child view.
        scaleGestureDetector.onTouchEvent(event);
        return true;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            // The factor compounds across gesture steps; for example 1.0 followed by two steps of
            // 1.2 gives 1.2 and then 1.44.
            mScaleFactor *= scaleGestureDetector.getScaleFactor();
            // Clamped to between 0.1 and 10; for example 12.0 becomes 10.0 and 0.05 becomes 0.1.
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));
            // Using the same factor on both axes keeps the image's aspect ratio, and scaling is
            // around the view's pivot, which is its centre by default.
            imageView.setScaleX(mScaleFactor);
            imageView.setScaleY(mScaleFactor);
            return true;
        }
    }
}
