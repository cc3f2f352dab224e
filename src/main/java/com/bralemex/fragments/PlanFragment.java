/*
 * Renders one subscription plan as a card. The plan arrives in the arguments as a JSON string, is
 * parsed with Gson in onCreateView, and fills the name, description, calories, price, duration,
 * days-per-week and image views. The location given to newInstance is kept in two fields. When the
 * select button is tapped, that location and the parsed plan go to SubscriptionActivity. A scale
 * value from the arguments is applied to the card's root layout.
 */
package com.bralemex.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bralemex.R;
import com.bralemex.activity.SubscriptionActivity;
import com.bralemex.modal.CategorySubscriptionPlan;
import com.bralemex.utills.CustomLinearLayout;
import com.bugsnag.android.Bugsnag;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

public class PlanFragment extends Fragment {
    /**
     * Boxed copies of the location from the arguments, filled in onCreateView and read later by
     * the select button's click listener.
     */
    private Double latitude, longitude;

    /**
     * latLng must be non-null, since its fields are read here; value is expected to be a JSON form
     * of CategorySubscriptionPlan, which onCreateView parses.
     */
    public static Fragment newInstance(Activity ctx, String value, float scale, LatLng latLng) {
        Bundle args = new Bundle();
        args.putString("data", value);
        args.putFloat("scale", scale);
        args.putDouble("latitude", latLng.latitude);
        args.putDouble("longitude", latLng.longitude);
        return instantiate(ctx, PlanFragment.class.getName(), args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        if (container == null) {
            // Without a container no view is built and the arguments are never read.
            return null;
        }
        // If the data argument is missing, Gson's fromJson returns null and the null checks below
        // skip the text fields.
        CategorySubscriptionPlan categorySubscriptionPlanTemp = new Gson().fromJson(getArguments().getString("data"), CategorySubscriptionPlan.class);

        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.item_plan_fragment, container, false);

        try {
            // Bundle.getDouble gives 0.0 for a missing key, so a plan shown without a location
            // travels as (0.0, 0.0).
            latitude = getArguments().getDouble("latitude");
            longitude = getArguments().getDouble("longitude");
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView txtMenuName = linearLayout.findViewById(R.id.item_text_head);

        TextView txtCal = linearLayout.findViewById(R.id.tv_total_calories);
        TextView tvDescription = linearLayout.findViewById(R.id.tv_description);
        TextView txtPrice = linearLayout.findViewById(R.id.tv_plan_price);
        TextView tvForWeek = linearLayout.findViewById(R.id.tv_for_weeks);
        TextView tvDaysPerWeek = linearLayout.findViewById(R.id.tv_days_per_week);

        try {

            if (categorySubscriptionPlanTemp != null) {
                if (categorySubscriptionPlanTemp.getName() != null) {
                    txtMenuName.setText(categorySubscriptionPlanTemp.getName());
                }
                if (categorySubscriptionPlanTemp.getDescription() != null) {
                    tvDescription.setText(categorySubscriptionPlanTemp.getDescription());
                }

                // The cast truncates toward zero, so 1850.7 average calories shows as 1850.
                txtCal.setText("" + (int) categorySubscriptionPlanTemp.getAverageDailyCalories());


                // The price line is set only when a currency is present; a total of 49.5 in EUR
                // reads 49.50 EUR, with the decimal mark of the default locale. A null price
                // throws here and lands in the outer catch, which skips the rest of the setup.
                if (categorySubscriptionPlanTemp.getPrice().getCurrency() != null) {
                    txtPrice.setText(String.format("%.2f", categorySubscriptionPlanTemp.getPrice().getTotal()) + " " + categorySubscriptionPlanTemp.getPrice().getCurrency());
                }
                // With a duration of 4 this reads the for_ string, a space, 4, a space and the
                // weeks string.
                tvForWeek.setText(getResources().getString(R.string.for_) + " " + categorySubscriptionPlanTemp.getDuration() + " " + getResources().getString(R.string.weeks));
                tvDaysPerWeek.setText(categorySubscriptionPlanTemp.getDaysPerWeek() + " " + getResources().getString(R.string.days_per_week));
            }

            // Image loading has its own try, so a failure there, including a null plan, does not
            // stop the button and scale setup below.
            try {
                ImageView imv_dish = linearLayout.findViewById(R.id.imv_dish);
                if (categorySubscriptionPlanTemp.getImage() != null && !categorySubscriptionPlanTemp.getImage().equalsIgnoreCase("")) {
                    // DiskCacheStrategy.ALL keeps both the downloaded data and the decoded result
                    // in the disk cache.
                    Glide.with(this).load(categorySubscriptionPlanTemp.getImage()).diskCacheStrategy(DiskCacheStrategy.ALL).into(imv_dish);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            TextView tvSubscribe = linearLayout.findViewById(R.id.btn_select_plan);

            tvSubscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The plan travels as the Serializable "planData" that SubscriptionActivity
                    // reads. LatLng is Parcelable, so it can travel as an extra.
                    Intent intent = new Intent(getContext(), SubscriptionActivity.class);
                    intent.putExtra("planData", categorySubscriptionPlanTemp);
                    // Uses the latitude and longitude captured when the view was built, not values
                    // read at tap time.
                    intent.putExtra("lat_long", new LatLng(latitude, longitude));
                    startActivity(intent);
                }
            });

            CustomLinearLayout root = linearLayout.findViewById(R.id.item_root);
            // The scale given to newInstance; getFloat returns 0.0 if it is missing.
            float scale = getArguments().getFloat("scale");
            root.setScaleBoth(scale);

        } catch (Exception e) {
            // Any failure in the setup above is reported to Bugsnag, and the partly filled card is
            // still returned.
            Bugsnag.notify(e);
        }

        return linearLayout;
    }


}
