/*
 * Shows plain label strings in a RecyclerView, one item_nutrient_labels row per string, with each
 * string set directly as the text of txt_labels. The list given to the constructor is kept by
 * reference and read on every count and bind.
 */
package com.bralemex.adapters.RestaurantDetailsAdapter.dishDescription;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;

import java.util.ArrayList;

public class DishLablesAdapter extends RecyclerView.Adapter<DishLablesAdapter.LabelsViewHolder> {

    /**
     * The empty default is overwritten by the constructor; a null argument makes getItemCount
     * throw.
     */
    private ArrayList<String> mList = new ArrayList<>();

    public DishLablesAdapter(ArrayList<String> mList) {
        this.mList = mList;
    }

    @NonNull
    @Override
    public LabelsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nutrient_labels, parent, false);
        return new LabelsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LabelsViewHolder holder, int position) {
        // A null string in the list is set as-is, which leaves the label empty.
        holder.txtLables.setText(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class LabelsViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView txtLables;

        public LabelsViewHolder(@NonNull View itemView) {
            super(itemView);
            txtLables = itemView.findViewById(R.id.txt_labels);
        }
    }
}
