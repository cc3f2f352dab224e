/*
 * Shows nutrients in a RecyclerView, one recyclerview_grid_item row per NutrientsModal. Each row
 * shows the amount text and the nutrient name with its first letter upper-cased.
 */
package com.bralemex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.modal.NutrientsModal;

import java.util.ArrayList;
import java.util.List;

public class NutrientsAdapter extends RecyclerView.Adapter<NutrientsAdapter.ViewHolder> {

    private List<NutrientsModal> mlist=new ArrayList<>();
    private LayoutInflater mInflater;

    /**
     * The list is kept by reference, and getItemCount reads its size directly, so it must not be
     * null.
     */
    public NutrientsAdapter(Context context, List<NutrientsModal> mlist) {
        this.mInflater = LayoutInflater.from(context);
        this.mlist=mlist;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.recyclerview_grid_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        NutrientsModal nutrientsList_list= mlist.get(position);
        // The amount text is shown exactly as the model gives it.
        holder.tvNutrientsQuantity.setText(nutrientsList_list.getText());
        try {
            String txtName = nutrientsList_list.getNutrientsName();
            // An empty name is set as is, so a recycled row shows no previous name. A null name
            // throws here, is caught, and setText(null) shows an empty name.
            if (txtName.length() > 0) {
                // Only the first character is upper-cased, using the default locale, and the rest
                // is kept unchanged, so "vitamin c" shows as "Vitamin c".
                String firstLetter = String.valueOf(txtName.charAt(0)).toUpperCase();
                String remainingLetters = txtName.subSequence(1, txtName.length()).toString();
                holder.tvNutrientsName.setText(firstLetter + remainingLetters);
            } else {
                holder.tvNutrientsName.setText(txtName);
            }
        }catch (Exception e){
            e.printStackTrace();
            holder.tvNutrientsName.setText(nutrientsList_list.getNutrientsName());
        }

    }

    @Override
    public int getItemCount() {
        // The row count is the list size.
        return mlist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvNutrientsName;
        private TextView tvNutrientsQuantity;
        private ProgressBar circularProgressBar;

        ViewHolder(View itemView) {
            super(itemView);
            tvNutrientsName = itemView.findViewById(R.id.tv_nutrients_name);
            tvNutrientsQuantity = itemView.findViewById(R.id.tv_nutrients_quantity);
            circularProgressBar = itemView.findViewById(R.id.circular_progressbar);

        }
    }
}
