/*
 * Presents sort choices for price and calories, each ascending or descending, and hands the choice
 * back in one of two ways chosen by the "oldUIShort" intent extra. When the extra is true, the
 * choice goes back as an activity result with code 123 and a "sort_type" extra. Otherwise it is
 * posted as a SortMenuType event on the default EventBus, which reaches any registered subscriber.
 * Every choice then finishes the screen; the back arrow also finishes it but sends nothing.
 */
package com.bralemex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bralemex.R;
import com.bralemex.modal.eventbus.SortMenuType;

import org.greenrobot.eventbus.EventBus;

public class SortMenuActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView ivBackSortMenu;
    private RelativeLayout rlPriceLtoH, rlPriceHtoL, rlCaloriesLtoH, rlCaloriesHtoL;
    private boolean oldUIShort;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_menu);
        // A missing extra defaults to false, so a caller that does not pass it gets the EventBus
        // path. On that path no result is set, and a caller waiting in onActivityResult sees
        // RESULT_CANCELED.
        oldUIShort = getIntent().getBooleanExtra("oldUIShort",false);
        init();
    }

    private void init() {
        ivBackSortMenu = (ImageView) findViewById(R.id.iv_back_sortmenu);
        rlPriceLtoH = (RelativeLayout) findViewById(R.id.rl_price_LtoH);
        rlPriceHtoL = (RelativeLayout) findViewById(R.id.rl_price_HtoL);
        rlCaloriesLtoH = (RelativeLayout) findViewById(R.id.rl_calories_LtoH);
        rlCaloriesHtoL = (RelativeLayout) findViewById(R.id.rl_calories_HtoL);
        rlPriceLtoH.setOnClickListener(this);
        rlPriceHtoL.setOnClickListener(this);
        rlCaloriesLtoH.setOnClickListener(this);
        rlCaloriesHtoL.setOnClickListener(this);
        ivBackSortMenu.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()){
            case R.id.iv_back_sortmenu:
                finish();
                break;
            case R.id.rl_price_LtoH:
                if(oldUIShort) {
                    intent = new Intent();
                    intent.putExtra("sort_type","rl_price_LtoH");
                    // Result code 123 differs from the 150 used by SortByOrderActivity, and the
                    // sort_type value is the tapped row's id text.
                    setResult(123, intent);
                }else{
                    // The event is posted before finish(), while the caller's subscriber can still
                    // be registered to receive it.
                    EventBus.getDefault().post(new SortMenuType("rl_price_LtoH"));
                }
                finish();
                break;
            case R.id.rl_price_HtoL:
                if(oldUIShort) {
                    intent = new Intent();
                    intent.putExtra("sort_type", "rl_price_HtoL");
                    setResult(123, intent);
                }else{
                    EventBus.getDefault().post(new SortMenuType("rl_price_HtoL"));
                }
                finish();
                break;
            case R.id.rl_calories_LtoH:
                if(oldUIShort) {
                    intent = new Intent();
                    intent.putExtra("sort_type", "rl_calories_LtoH");
                    setResult(123, intent);
                }else{
                    EventBus.getDefault().post(new SortMenuType("rl_calories_LtoH"));
                }
                finish();
                break;
            case R.id.rl_calories_HtoL:
                if(oldUIShort) {
                    intent = new Intent();
                    intent.putExtra("sort_type", "rl_calories_HtoL");
                    setResult(123, intent);
                }else{
                    EventBus.getDefault().post(new SortMenuType("rl_calories_HtoL"));
                }
                finish();
                break;
        }
    }
}
