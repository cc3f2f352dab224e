/*
 * Shows meals with name, calories, image and a quantity badge, and reports taps on the add area
 * through SelectMealPlanInterface. Two lists are kept: mDishesList holds every meal given to
 * setList and is the only source searched, while mFilterList is what is displayed and is replaced
 * by each filter result. Positions passed to addMealToCart, upDateDishQuantity and setDishQuantity
 * are indices into mFilterList, so callers resolve them through getFilterList, above all while a
 * search is active.
 */
package com.bralemex.adapters.subscription;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.modal.MealSchdule;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class SelectMealPlanAdapter extends RecyclerView.Adapter<SelectMealPlanAdapter.SelectMealPlanViewHolder> implements Filterable {

    /**
     * Meals currently displayed; publishResults replaces this list object instead of editing it.
     */
    private ArrayList<MealSchdule> mFilterList = new ArrayList<>();
    /**
     * Full set from the last setList call and the list every search runs over.
     */
    private ArrayList<MealSchdule> mDishesList = new ArrayList<>();
    private final SelectMealPlanInterface selectMealPlanInterface;
    Context mContext;

    public SelectMealPlanAdapter(Context context, SelectMealPlanInterface selectMealPlanInterface) {
        this.mContext = context;
        this.selectMealPlanInterface = selectMealPlanInterface;
    }

    public interface SelectMealPlanInterface {
        void addMealToCart(int n);
    }

    @NonNull
    @Override
    public SelectMealPlanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_meals, parent, false);
        return new SelectMealPlanViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectMealPlanViewHolder holder, int position) {
        // The callback receives the row's index in mFilterList, not in mDishesList.
        holder.clAdd.setOnClickListener(v -> selectMealPlanInterface.addMealToCart(position));
        // The int cast drops any fraction, so a calorie value of 412.8 would show as 412 followed
        // by the kcal string.
        holder.txtCalories.setText((int) (mFilterList.get(position).getCalories()) + " " + mContext.getResources().getString(R.string.kcal));
        holder.txtName.setText(mFilterList.get(position).getName());
        Glide.with(mContext).load(mFilterList.get(position).getImage()).into(holder.imgDish);
        // A quantity of zero hides the badge; any other value is shown as its decimal text.
        if (mFilterList.get(position).getDishQuantity() == 0) {
            holder.txtCount.setVisibility(View.GONE);
        } else {
            holder.txtCount.setText("" + mFilterList.get(position).getDishQuantity());
            holder.txtCount.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mFilterList.size();
    }

    public static class SelectMealPlanViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView imgDish;
        AppCompatTextView txtCount, txtName, txtCalories;
        ConstraintLayout clAdd;

        public SelectMealPlanViewHolder(@NonNull View itemView) {
            super(itemView);
            imgDish = itemView.findViewById(R.id.img_item);
            txtCount = itemView.findViewById(R.id.txt_count);
            txtName = itemView.findViewById(R.id.txt_name);
            txtCalories = itemView.findViewById(R.id.txt_calories);
            clAdd = itemView.findViewById(R.id.cl_add);
        }
    }

    public void setList(List<MealSchdule> dishesList) {
        // Clearing before reassigning empties the previous list objects, so a list earlier
        // returned by getFilterList becomes empty too.
        mFilterList.clear();
        mDishesList.clear();
        // Both lists are separate copies of the input but share the same MealSchdule objects, so a
        // quantity set through the displayed list is also seen through mDishesList and by the
        // caller.
        mDishesList = new ArrayList<>(dishesList);
        mFilterList = new ArrayList<>(dishesList);
        notifyDataSetChanged();
    }

    public ArrayList<MealSchdule> getFilterList() {
        return mFilterList;
    }

    public void clearFilterList() {
        mFilterList.clear();
        mDishesList.clear();
        notifyDataSetChanged();
    }

    public void upDateDishQuantity(int position) {
        // Adds one to the stored quantity, e.g. 2 becomes 3, then rebinds every row so the badge
        // updates.
        int quantity = mFilterList.get(position).getDishQuantity();
        mFilterList.get(position).setDishQuantity(quantity + 1);
        notifyDataSetChanged();
    }

    public void setDishQuantity(int position, int count) {
        mFilterList.get(position).setDishQuantity(count);
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<MealSchdule> filteredList = new ArrayList<>();
                // An empty query restores the full list.
                if (charString.isEmpty()) {
                    filteredList.addAll(mDishesList);
                } else {
                    for (MealSchdule dishesList : mDishesList) {
                        // Case-insensitive substring match on the name, e.g. "chick" matches
                        // "Grilled Chicken"; the contains check keeps one meal from being added
                        // twice.
                        if (dishesList.getName().toLowerCase().contains(charString.toLowerCase())) {
                            if (!filteredList.contains(dishesList))
                                filteredList.add(dishesList);
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // filterResults.values is a new list built above, so this reassignment swaps it in
                // on the UI thread.
                mFilterList = (ArrayList<MealSchdule>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
