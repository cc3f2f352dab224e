/*
 * Shows the signed-in user's coupons in a list split into an active section and an expired
 * section. onCreate wires up the presenter, requests the coupons with the stored token and user
 * id, and then builds the adapter and the section decoration. The presenter answers later through
 * getMyCoupons, which refills myCouponsList in place, sorts it and notifies the adapter. The
 * adapter and the section callback both read that same list object. Tapping a coupon copies its
 * code to the clipboard and shows a custom toast.
 */
package com.bralemex.activity.my_coupons;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.adapters.MyCouponAdapter;
import com.bralemex.modal.my_coupons_response.Coupon;
import com.bralemex.modal.my_coupons_response.MyCouponsResponse;
import com.bralemex.utills.BaseDiloagActivity;
import com.bralemex.utills.RecyclerSectionItemDecoration;
import com.bralemex.utills.SharedPreferenceUtility;

import java.util.ArrayList;
import java.util.Collections;

public class MyCouponActivity extends BaseDiloagActivity implements View.OnClickListener, MyCouponsContract.View {

    private RecyclerView recycler_coupon;
    private ConstraintLayout cl_no_coupons;
    /**
     * Final and shared: the adapter and the section callback both keep this reference, so updates
     * must go through clear/addAll rather than assigning a new list.
     */
    private final ArrayList<Coupon> myCouponsList = new ArrayList<>();
    private com.bralemex.adapters.MyCouponAdapter myCouponAdapter;
    private MyCouponsPresenter myCouponsPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);

        myCouponsPresenter = new MyCouponsPresenter(this, this);

        recycler_coupon = findViewById(R.id.recycler_coupon);
        cl_no_coupons = findViewById(R.id.cl_no_coupons_found);
        ImageView iv_back_coupon = findViewById(R.id.iv_back_coupon);

        // The request is enqueued asynchronously, so the adapter set up on the next line already
        // exists when getMyCoupons fills the list.
        getPreferenceData();
        setCouponsAdapter();

        iv_back_coupon.setOnClickListener(this);
    }

    private void getPreferenceData() {
        SharedPreferenceUtility sharedPreferenceUtility = SharedPreferenceUtility.getInstance(this);
        String token = sharedPreferenceUtility.getString("token1");
        String userId = sharedPreferenceUtility.getString("uid");

        // The stored token is sent as a Bearer authorization value, so a stored "abc" is sent as
        // "Bearer abc".
        myCouponsPresenter.getCouponsList("Bearer " + token, userId);
    }

    private void setCouponsAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycler_coupon.setLayoutManager(layoutManager);

        // copy the tapped coupon code to the clipboard and confirm with a toast
        myCouponAdapter = new MyCouponAdapter(this, myCouponsList, couponCode -> {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setPrimaryClip(ClipData.newPlainText("text", couponCode));
            customToast();
        });
        recycler_coupon.setAdapter(myCouponAdapter);

        RecyclerSectionItemDecoration sectionItemDecoration = new RecyclerSectionItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.dp_40),
                true, getSectionCallback(myCouponsList));

        recycler_coupon.addItemDecoration(sectionItemDecoration);
    }

    /**
     * A position starts a section when it is the first row or when its validity differs from the
     * row above. This only yields two headers because getMyCoupons sorts the list by validity; an
     * unsorted list would get a header at every change.
     */
    private RecyclerSectionItemDecoration.SectionCallback getSectionCallback(ArrayList<Coupon> myCouponsList) {
        return new RecyclerSectionItemDecoration.SectionCallback() {
            @Override
            public boolean isSection(int position) {
                return position == 0 || myCouponsList.get(position).getValid() != (myCouponsList
                        .get(position - 1).getValid());
            }

            @Override
            public CharSequence getSectionHeader(int position) {
                // After sorting, a list [valid, valid, expired] gets "Active" at position 0 and
                // "Expired or Invalidated" at position 2. A list with no valid coupons starts
                // directly with the expired header.
                return myCouponsList.get(position).getValid() ? "Active" : "Expired or Invalidated";
            }
        };
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_coupon:
                finish();
                break;
        }
    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void getMyCoupons(MyCouponsResponse myCouponsResponse) {

        // A null response or an empty coupon list shows the empty-state layout and hides the list;
        // myCouponsList itself is left untouched.
        if (myCouponsResponse == null || myCouponsResponse.getCoupons().isEmpty()) {
            cl_no_coupons.setVisibility(View.VISIBLE);
            recycler_coupon.setVisibility(View.GONE);
        } else {
            cl_no_coupons.setVisibility(View.GONE);
            recycler_coupon.setVisibility(View.VISIBLE);

            myCouponsList.clear();
            myCouponsList.addAll(myCouponsResponse.getCoupons());
            // The sort key is the negated validity, and false sorts before true, so valid coupons
            // come first. For example, [expired, valid, expired] becomes [valid, expired,
            // expired]. Collections.sort is stable, so each group keeps its server order.
            Collections.sort(myCouponsList, (o1, o2)
                    -> Boolean.compare(!(o1.getValid()), !(o2.getValid())));
            myCouponAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showLoader() {
        // progressDialog is inherited from BaseDiloagActivity; the presenter calls this before
        // each request and hideLoader on both success and failure.
        progressDialog.show();
    }

    @Override
    public void hideLoader() {
        progressDialog.dismiss();
    }

    private void customToast() {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast_my_coupons, findViewById(R.id.toast_layout_root));

        Toast toast = new Toast(getApplicationContext());
        // Anchored at bottom center and lifted 50 pixels above the bottom edge.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

}
