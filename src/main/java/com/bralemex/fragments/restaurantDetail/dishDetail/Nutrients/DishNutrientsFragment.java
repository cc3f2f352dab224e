/*
 * Shows a dish's calorie total, its labels in a three-column grid and its macronutrients as a
 * list, inside the dish-detail screen. The calorie text comes from dishesModal, which must be set
 * on the fragment before onActivityCreated runs, or the text stays unset. Labels and nutrients
 * arrive from NutrientsPresenter through getLablesList and getNutrientList, which refill the lists
 * the two adapters were built over. The loader callbacks swap the content group for a shimmer, and
 * both adapters are created before the request so the callbacks can notify them.
 */
package com.bralemex.fragments.restaurantDetail.dishDetail.Nutrients;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.activity.RestaurantDetails.DishDetailDescriptionActivity;
import com.bralemex.adapters.DishNutrientsAdapter;
import com.bralemex.adapters.RestaurantDetailsAdapter.dishDescription.DishLablesAdapter;
import com.bralemex.modal.DishesModal;
import com.bralemex.modal.NutrientsModal;
import com.bralemex.receiver.NetworkRecognizer;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DishNutrientsFragment extends Fragment implements NutrientsContract.View {
    /**
     * Read only once, in onActivityCreated, so assigning it later does not update the calorie
     * text.
     */
    public DishesModal dishesModal;
    RecyclerView rvLabels, rvNutrients;
    ConstraintLayout clCalories;
    AppCompatTextView txtCalories;
    Group group;
    DishLablesAdapter dishLablesAdapter;
    DishNutrientsAdapter dishNutrientsAdapter;
    ShimmerFrameLayout shimmerFrameLayout;
    public ArrayList<String> lablesList = new ArrayList<>();
    public List<NutrientsModal> nutrientList = new ArrayList<>();
    public DishNutrientsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dish_nutrients, container, false);
        clCalories = view.findViewById(R.id.cl_calories);
        txtCalories = view.findViewById(R.id.txt_cal_);
        rvLabels = view.findViewById(R.id.rv_labels);
        rvNutrients = view.findViewById(R.id.rv_nutrients);
        group=view.findViewById(R.id.group_list);
                shimmerFrameLayout=view.findViewById(R.id.shimmer_nutrients);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        NutrientsPresenter nutrientsPresenter = new NutrientsPresenter(getContext(), this);
        if (dishesModal != null) {
            // The total is truncated, not rounded: 245.8 becomes "245" followed by a space and the
            // kcal string.
            txtCalories.setText((int) dishesModal.getTotalCalories() + " " + getResources().getString(R.string.kcal));
        }
        setLablesAdapter();
        setNutrientsAdapter();
        //api to Nutrients List
        if (NetworkRecognizer.isNetworkAvailable(requireContext())) {
            // Needs a network connection plus non-empty restaurant and dish ids; if any of these
            // is missing, the presenter is never called, the shimmer stays hidden and both lists
            // stay empty.
            if (DishDetailDescriptionActivity.restaurantId != null && !DishDetailDescriptionActivity.restaurantId.isEmpty() && DishDetailDescriptionActivity.dishId != null && !DishDetailDescriptionActivity.dishId.isEmpty()) {
                nutrientsPresenter.getNutrientList(DishDetailDescriptionActivity.restaurantId, DishDetailDescriptionActivity.dishId);
            }
        }
    }

    private void setLablesAdapter() {
        // Labels wrap three to a row.
        rvLabels.setLayoutManager(new GridLayoutManager(requireContext(),3));
        dishLablesAdapter = new DishLablesAdapter(lablesList);
        rvLabels.setAdapter(dishLablesAdapter);
    }

    private void setNutrientsAdapter() {
        rvNutrients.setLayoutManager(new LinearLayoutManager(requireContext()));
        dishNutrientsAdapter = new DishNutrientsAdapter(requireContext(), nutrientList);
        rvNutrients.setAdapter(dishNutrientsAdapter);

    }

    @Override
    public void showLoader() {
        // Hides the views grouped under group_list while the shimmer runs; hideLoader reverses
        // this on every response and on failure.
        group.setVisibility(View.GONE);
        shimmerFrameLayout.setVisibility(View.VISIBLE);
        shimmerFrameLayout.startShimmer();
    }

    @Override
    public void hideLoader() {
        group.setVisibility(View.VISIBLE);
        shimmerFrameLayout.setVisibility(View.GONE);
        shimmerFrameLayout.stopShimmer();
    }

    @Override
    public void showError(String details) {

    }

    @Override
    public void getLablesList(List<String> list) {
        // Copied into the adapter's own list, because the presenter clears its list on each
        // response.
        lablesList.clear();
        lablesList.addAll(list);
        dishLablesAdapter.notifyDataSetChanged();
    }

    @Override
    public void getNutrientList(List<NutrientsModal> list) {
        // The labels may already be showing while this call never arrives, if the macros part of
        // the reply fails to parse.
        nutrientList.clear();
        nutrientList.addAll(list);
        dishNutrientsAdapter.notifyDataSetChanged();
    }
}
