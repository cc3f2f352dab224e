/*
 * Shows a dish's ingredients as a vertical list inside the dish-detail screen, with the data
 * fetched through IngredientsPresenter. When the activity is created, the fragment binds an
 * adapter to its own ingredientsList. It then asks the presenter for data using the restaurant and
 * dish ids held statically on DishDetailDescriptionActivity. The presenter drives the shimmer
 * through showLoader and hideLoader, and delivers parsed rows to getIngredientList, which refills
 * the bound list. The adapter must exist before any response arrives, because the delivery
 * callback notifies it directly.
 */
package com.bralemex.fragments.restaurantDetail.dishDetail.Ingredients;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.activity.RestaurantDetails.DishDetailDescriptionActivity;
import com.bralemex.adapters.RestaurantDetailsAdapter.dishDescription.DishIngredientsAdapter;
import com.bralemex.modal.IngredientsModal;
import com.bralemex.receiver.NetworkRecognizer;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DishIngredientsFragment extends Fragment implements IngredientsContract.View {
    /**
     * Handed to the adapter in setAdapter and refilled in place by getIngredientList.
     */
    public List<IngredientsModal> ingredientsList = new ArrayList<>();
    DishIngredientsAdapter dishIngredientsAdapter;
    RecyclerView rvIngredient;
    ShimmerFrameLayout shimmerFrameLayout;

    public DishIngredientsFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dish_ingredients, container, false);
        rvIngredient = view.findViewById(R.id.rv_ingredients);
        shimmerFrameLayout=view.findViewById(R.id.shimmer_ingredients);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IngredientsPresenter ingredientsPresenter = new IngredientsPresenter(getContext(), this);
        // Binds the still-empty list first, so the adapter is non-null by the time the
        // asynchronous response calls getIngredientList.
        setAdapter();
        //api to Ingredients List
        if (NetworkRecognizer.isNetworkAvailable(requireContext())) {
            // Both ids must be non-null and non-empty, and the network must be up; otherwise no
            // request is made, the shimmer never starts and the list stays empty.
            if (DishDetailDescriptionActivity.restaurantId != null && !DishDetailDescriptionActivity.restaurantId.isEmpty() && DishDetailDescriptionActivity.dishId != null && !DishDetailDescriptionActivity.dishId.isEmpty()) {
                ingredientsPresenter.getIngredientList(DishDetailDescriptionActivity.restaurantId, DishDetailDescriptionActivity.dishId);
            }
        }
    }

    private void setAdapter() {
        rvIngredient.setLayoutManager(new LinearLayoutManager(requireContext()));
        dishIngredientsAdapter = new DishIngredientsAdapter(ingredientsList);
        rvIngredient.setAdapter(dishIngredientsAdapter);

    }


    @Override
    public void showError(String details) {

    }

    @Override
    public void getIngredientList(List<IngredientsModal> modal) {
        // Replaces the previous rows. The incoming list belongs to the presenter and is cleared
        // on its next response, so it is copied in here.
        ingredientsList.clear();
        ingredientsList.addAll(modal);
        dishIngredientsAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLoader() {
        // The shimmer replaces the list while loading; the presenter calls hideLoader on every
        // reply and on failure, so the list comes back either way.
        shimmerFrameLayout.setVisibility(View.VISIBLE);
        shimmerFrameLayout.startShimmer();
        rvIngredient.setVisibility(View.GONE);
    }

    @Override
    public void hideLoader() {
        shimmerFrameLayout.setVisibility(View.GONE);
        shimmerFrameLayout.stopShimmer();
        rvIngredient.setVisibility(View.VISIBLE);
    }
}
