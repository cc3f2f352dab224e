/*
 * Displays ingredient names in a RecyclerView, one row per IngredientsModal. It uses the same
 * item_dish_allergens row layout and txt_title view as the allergen list. The caller's list is
 * kept by reference and read on every count and bind.
 */
package com.bralemex.adapters.RestaurantDetailsAdapter.dishDescription;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.modal.IngredientsModal;

import java.util.ArrayList;
import java.util.List;

public class DishIngredientsAdapter extends RecyclerView.Adapter<DishIngredientsAdapter.AllergensViewHolder> {

    /**
     * Overwritten by the constructor; passing null makes getItemCount throw.
     */
    private List<IngredientsModal> ingredientsList=new ArrayList<>();

    public DishIngredientsAdapter(List<IngredientsModal> ingredientsList) {
        this.ingredientsList = ingredientsList;
    }

    @NonNull
    @Override
    public AllergensViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dish_allergens, parent, false);
        return new AllergensViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AllergensViewHolder holder, int position) {
        // RecyclerView passes a position below getItemCount(), so get() stays in range.
        IngredientsModal modal=ingredientsList.get(position);
        holder.txtTitle.setText(modal.getName());
    }

    @Override
    public int getItemCount() {
        return ingredientsList.size();
    }

    /**
     * Separate from the holder of the same name in DishAllergensAdapter; it caches txt_title so
     * binding skips a view lookup.
     */
    public static class AllergensViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView txtTitle;

        public AllergensViewHolder(@NonNull View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txt_title);
        }
    }
}
