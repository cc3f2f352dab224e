/*
 * Offers four sort options and returns the chosen one to the activity that launched it. Each
 * option row finishes with result code 150 and a "sort_type" extra that holds the row's id text.
 * The back arrow finishes without setting a result, so the caller receives RESULT_CANCELED and no
 * data.
 */
package com.bralemex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bralemex.R;

public class SortByOrderActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView ivBackSort;
    private RelativeLayout rlOrderCtoF, rlOrderFtoC, rlNameAtoZ, rlNameZtoA;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_by_order);
        init();
    }

    private void init() {
        ivBackSort = (ImageView) findViewById(R.id.iv_back_sortorder);
        rlOrderCtoF = (RelativeLayout) findViewById(R.id.rl_order_CtoF);
        rlOrderFtoC = (RelativeLayout) findViewById(R.id.rl_order_FtoC);
        rlNameAtoZ = (RelativeLayout) findViewById(R.id.rl_name_AtoZ);
        rlNameZtoA = (RelativeLayout) findViewById(R.id.rl_name_ZtoA);
        rlOrderCtoF.setOnClickListener(this);
        rlOrderFtoC.setOnClickListener(this);
        rlNameAtoZ.setOnClickListener(this);
        rlNameZtoA.setOnClickListener(this);
        ivBackSort.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Every case ends in finish(), so one tap always closes the screen.
        switch (view.getId()){
            case R.id.iv_back_sortorder:
                finish();
                break;
            case R.id.rl_order_CtoF:
                intent = new Intent();
                intent.putExtra("sort_type","rl_order_CtoF");
                // The caller must check for 150, not RESULT_OK; for example, tapping the A to Z
                // row returns sort_type "rl_name_AtoZ".
                setResult(150, intent);
                finish();
                break;
            case R.id.rl_order_FtoC:
                intent = new Intent();
                intent.putExtra("sort_type","rl_order_FtoC");
                setResult(150, intent);
                finish();
                break;
            case R.id.rl_name_AtoZ:
                intent = new Intent();
                intent.putExtra("sort_type","rl_name_AtoZ");
                setResult(150, intent);
                finish();
                break;
            case R.id.rl_name_ZtoA:
                intent = new Intent();
                intent.putExtra("sort_type","rl_name_ZtoA");
                setResult(150, intent);
                finish();
                break;
        }
    }
}
