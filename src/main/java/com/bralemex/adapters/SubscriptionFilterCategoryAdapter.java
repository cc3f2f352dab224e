/*
 * Shows subscription filter categories as buttons and keeps at most one of them selected. The
 * selected button gets the orange background and the others get the red background. Each tap goes
 * through singleSelection, which selects, switches or clears the choice through the models'
 * selected flags, then redraws all rows. The adapter also remembers the selected category in a
 * field, which is set either by a tap or when a row already flagged as selected is bound.
 */
package com.bralemex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.modal.SubscriptionFilterCategory;

import java.util.ArrayList;

public class SubscriptionFilterCategoryAdapter extends RecyclerView.Adapter<SubscriptionFilterCategoryAdapter.SubscriptionFilterCategoryViewHolder> {

    private final Context context;
    /**
     * The empty list here is replaced by the constructor's argument, so the caller's list is the
     * one read and changed.
     */
    public ArrayList<SubscriptionFilterCategory> categoryList = new ArrayList<>();

    public SubscriptionFilterCategoryAdapter(Context context, ArrayList<SubscriptionFilterCategory> categoryList) {
        this.context = context;
        this.categoryList = categoryList;
    }

    @NonNull
    @Override
    public SubscriptionFilterCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_scription_filter_category, parent, false);
        return new SubscriptionFilterCategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull SubscriptionFilterCategoryViewHolder holder, int position) {
        holder.btnCategory.setText(categoryList.get(position).getCategory());
        if (categoryList.get(position).isSelected()) {
            holder.btnCategory.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_full_orange_rounded));
            // Adopts any category already flagged as selected when it is bound, so a later tap can
            // unselect it correctly.
            subscriptionFilterCategory=categoryList.get(position);
        } else {
            holder.btnCategory.setBackground(ContextCompat.getDrawable(context, R.drawable.red_rect_bg));
        }
        // Passes the bound position to singleSelection, which reads the category at that position
        // when tapped.
        holder.btnCategory.setOnClickListener(v -> singleSelection(position));
    }

    static class SubscriptionFilterCategoryViewHolder extends RecyclerView.ViewHolder {
        private final Button btnCategory;

        public SubscriptionFilterCategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            btnCategory = itemView.findViewById(R.id.btn_category);
        }
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    /**
     * The currently selected category, or null when none is selected. It is compared by reference
     * against list elements.
     */
    private SubscriptionFilterCategory subscriptionFilterCategory;

    /**
     * Example: tapping A selects it. Tapping B then unselects A and selects B. Tapping B again
     * clears the choice, so nothing is selected.
     */
    private void singleSelection(int position) {

        if (subscriptionFilterCategory == null) {
            subscriptionFilterCategory = categoryList.get(position);
            subscriptionFilterCategory.setSelected(true);
        } else if (subscriptionFilterCategory != categoryList.get(position)) {
            // indexOf matches by equals, while the branch above compares references.
            int index=categoryList.indexOf(subscriptionFilterCategory);
            categoryList.get(index).setSelected(false);
            categoryList.get(position).setSelected(true);
            subscriptionFilterCategory = categoryList.get(position);
        } else if (subscriptionFilterCategory == categoryList.get(position)) {
            categoryList.get(position).setSelected(false);
            subscriptionFilterCategory = null;
        }
        // Redraws every row, so both the old and the new button change background.
        notifyDataSetChanged();
    }
}
