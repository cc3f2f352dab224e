/*
 * Displays allergen names in a RecyclerView: each AllergensModal in the list becomes one row
 * inflated from item_dish_allergens, whose txt_title shows the item's name. The adapter keeps the
 * caller's list by reference, so the row count and text come from that list each time RecyclerView
 * asks.
 */
package com.bralemex.adapters.RestaurantDetailsAdapter.dishDescription;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.modal.AllergensModal;

import java.util.ArrayList;
import java.util.List;

public class DishAllergensAdapter extends RecyclerView.Adapter<DishAllergensAdapter.AllergensViewHolder> {

    /**
     * Replaced by the constructor argument; a null argument makes getItemCount throw.
     */
    public List<AllergensModal> allergensModalList = new ArrayList<>();

    public DishAllergensAdapter(List<AllergensModal> allergensModalList) {
        this.allergensModalList = allergensModalList;
    }

    @NonNull
    @Override
    public AllergensViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent only supplies the
        // layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dish_allergens, parent, false);
        return new AllergensViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AllergensViewHolder holder, int position) {
        AllergensModal obj = allergensModalList.get(position);
        holder.txtTitle.setText(obj.getName());
    }

    @Override
    public int getItemCount() {
        return allergensModalList.size();
    }

    public static class AllergensViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView txtTitle;

        public AllergensViewHolder(@NonNull View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txt_title);
        }
    }
}
