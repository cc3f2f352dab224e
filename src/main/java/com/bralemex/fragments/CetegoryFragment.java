/*
 * Builds one category page, showing a name and a description taken from JSON in its arguments, and
 * opens the next screen when the select button is tapped. newInstance packs the JSON, a scale, a
 * location and a restaurant name into the argument bundle. onCreateView reads them back, parses
 * the JSON with Gson into FullDayCategory, fills the text views and passes the scale to the item
 * root. The click handler picks the target activity from the shown heading and the restaurant
 * name, then forwards the category id and a LatLng rebuilt from the stored coordinates.
 */
package com.bralemex.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bralemex.R;
import com.bralemex.activity.EditProfileActivity;
import com.bralemex.activity.SelectPlanActivity;
import com.bralemex.modal.FullDayCategory;
import com.bralemex.utills.CustomLinearLayout;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

public class CetegoryFragment extends Fragment {

    String restaurantName;
    private Double latitude, longitude;

    /**
     * The values go through Fragment.instantiate so the framework can re-create the fragment from
     * the same bundle. latLng must not be null, since its fields are read here.
     */
    public static Fragment newInstance(Activity context, String data, float scale, LatLng latLng, String restaurantName) {
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        bundle.putFloat("scale", scale);
        bundle.putDouble("latitude", latLng.latitude);
        bundle.putDouble("longitude", latLng.longitude);
        bundle.putString("restaurantName", restaurantName);
        return Fragment.instantiate(context, CetegoryFragment.class.getName(), bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With no parent container there is nothing to attach to, so no view is built.
        if (container == null) {
            return null;
        }
        Gson gson = new Gson();
        // The data argument must be a JSON object that matches FullDayCategory, because
        // getCategory() is dereferenced below for the name, description and id.
        FullDayCategory fullDayCategory = gson.fromJson(getArguments().getString("data"), FullDayCategory.class);
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.item_category_fragment, container, false);

        try {
            // The values are auto-boxed into the Double fields. getDouble returns 0.0 when a key
            // is absent.
            latitude = getArguments().getDouble("latitude");
            longitude = getArguments().getDouble("longitude");
            restaurantName = getArguments().getString("restaurantName");
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView textViewHeading = linearLayout.findViewById(R.id.item_text_head);
        textViewHeading.setText(fullDayCategory.getCategory().getName());
        TextView textViewDescription = linearLayout.findViewById(R.id.item_text_description);
        textViewDescription.setText(fullDayCategory.getCategory().getDescription());
        TextView tvSelect = linearLayout.findViewById(R.id.btn_select);
        CustomLinearLayout itemRoot = linearLayout.findViewById(R.id.item_root);
        tvSelect.setOnClickListener(v -> {
            // The heading holds the category name set above, and the comparison ignores case, so
            // "FULL DAY" also matches.
            if (textViewHeading.getText().toString().equalsIgnoreCase("Full day")) {
                // For a Full day category, either of the two restaurant names compared here leads
                // to EditProfileActivity with from set to NONE_BMI, and any other name leads to
                // SelectPlanActivity. restaurantName must be non-null here, or equalsIgnoreCase
                // throws.
                if (restaurantName.equalsIgnoreCase("La Cantine")) {
                    Intent i = new Intent(getContext(), EditProfileActivity.class);
                    i.putExtra("from", "NONE_BMI");
                    i.putExtra("categoryId", fullDayCategory.getCategory().getId());
                    i.putExtra("latlong", new LatLng(latitude, longitude));
                    startActivity(i);
                } else if (restaurantName.equalsIgnoreCase("لاكنتين")) {
                    Intent i = new Intent(getContext(), EditProfileActivity.class);
                    i.putExtra("from", "NONE_BMI");
                    i.putExtra("categoryId", fullDayCategory.getCategory().getId());
                    i.putExtra("latlong", new LatLng(latitude, longitude));
                    startActivity(i);
                } else {
                    Intent i = new Intent(getContext(), SelectPlanActivity.class);
                    i.putExtra("categoryId", fullDayCategory.getCategory().getId());
                    i.putExtra("latlong", new LatLng(latitude, longitude));
                    startActivity(i);
                }
            } else {

                // Every category other than Full day goes to SelectPlanActivity, whatever the
                // restaurant.
                Intent i = new Intent(getContext(), SelectPlanActivity.class);
                i.putExtra("categoryId", fullDayCategory.getCategory().getId());
                i.putExtra("latlong", new LatLng(latitude, longitude));
                startActivity(i);
            }
        });

        Bundle args = getArguments();
        // The scale is read from the same arguments and handed to setScaleBoth on the item root
        // before the view is returned.
        float scale = args.getFloat("scale");
        itemRoot.setScaleBoth(scale);
        return linearLayout;
    }
}
