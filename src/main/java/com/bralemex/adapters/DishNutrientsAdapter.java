/*
 * Binds a list of nutrient entries to RecyclerView rows, each showing the nutrient name with its
 * first letter capitalised, its text, its percentage followed by "%", and a progress bar. The bar
 * is filled to the percentage cut to an int. Its colour comes from matching the nutrient name,
 * ignoring case, against ten string resources, so the match follows the strings of the current
 * locale. ViewHolder looks up a row's views once when onCreateViewHolder creates it, and
 * onBindViewHolder fills them for each position.
 */
package com.bralemex.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.modal.NutrientsModal;

import java.util.ArrayList;
import java.util.List;

public class DishNutrientsAdapter extends RecyclerView
        .Adapter<DishNutrientsAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    /**
     * The constructor keeps the caller's list as passed, not a copy.
     */
    private List<NutrientsModal> mlist = new ArrayList<>();
    private Context context;


    // data is passed into the constructor
    public DishNutrientsAdapter(Context context, List<NutrientsModal> list) {
        this.mInflater = LayoutInflater.from(context);
        this.mlist = list;
        this.context = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent without attaching lets the row take its layout params from the
        // RecyclerView.
        View view = mInflater.inflate(R.layout.item_nutrients, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        NutrientsModal nutrientsModal = mlist.get(position);
        holder.txtCalories.setText(nutrientsModal.getText());
        holder.txtPercentage.setText(nutrientsModal.getPercentage()+"%");
        try {
            String s = nutrientsModal.getNutrientsName();
            // Only the first character is raised, so "protein" becomes "Protein". An empty name
            // leaves the title untouched, which for a recycled holder means the previous row's
            // title stays.
            if(s.length()>0) {
                String toAppend = String.valueOf(s.charAt(0)).toUpperCase() + s.subSequence(1, s.length());
                holder.txtTitle.setText(toAppend);
            }
        }catch (Exception e){
            e.printStackTrace();
            holder.txtTitle.setText(nutrientsModal.getNutrientsName());
        }

        // The bar's progress drawable must be a LayerDrawable with at least two layers; the colour
        // filter goes on the layer at index 1.
        LayerDrawable progressBarDrawable = (LayerDrawable) holder.progressBar.getProgressDrawable();
        Drawable progressDrawable = progressBarDrawable.getDrawable(1);

        String calories =context.getResources().getString(R.string.calories);
        String protein =context.getResources().getString(R.string.protein);
        String carbohydrates =context.getResources().getString(R.string.carbohydrates);
        String totalFat = context.getResources().getString(R.string.totalFat);
        String cholesterol = context.getResources().getString(R.string.cholesterol);
        String fibre = context.getResources().getString(R.string.fibre);
        String potassium = context.getResources().getString(R.string.potassium);
        String sodium = context.getResources().getString(R.string.sodium);
        String sugars = context.getResources().getString(R.string.sugars);
        String saturatedFat = context.getResources().getString(R.string.saturatedFat);

        // Calories uses MULTIPLY, which blends the colour with the layer's own pixels, while every
        // other match uses SRC_IN, which replaces the colour and keeps only the layer's alpha. A
        // name matching none of the ten strings leaves the layer's existing filter in place.
        if(nutrientsModal.getNutrientsName().equalsIgnoreCase(calories)){
            progressDrawable.setColorFilter(ContextCompat.getColor(context,  R.color.progress_calories), android.graphics.PorterDuff.Mode.MULTIPLY);
        }else if(nutrientsModal.getNutrientsName().equalsIgnoreCase(protein)){
            progressDrawable.setColorFilter(ContextCompat.getColor(context,  R.color.progress_protein), PorterDuff.Mode.SRC_IN);
        }else if(nutrientsModal.getNutrientsName().equalsIgnoreCase(carbohydrates)){
            progressDrawable.setColorFilter(ContextCompat.getColor(context,  R.color.delivery_time_green), PorterDuff.Mode.SRC_IN);
        }else if(nutrientsModal.getNutrientsName().equalsIgnoreCase(totalFat)){
            progressDrawable.setColorFilter(ContextCompat.getColor(context,  R.color.progress_total_fat), PorterDuff.Mode.SRC_IN);
        }else if(nutrientsModal.getNutrientsName().equalsIgnoreCase(cholesterol)){
            progressDrawable.setColorFilter(ContextCompat.getColor(context,  R.color.progress_cholesterol), PorterDuff.Mode.SRC_IN);
        }else if(nutrientsModal.getNutrientsName().equalsIgnoreCase(fibre)){
            progressDrawable.setColorFilter(ContextCompat.getColor(context,  R.color.progress_fibre), PorterDuff.Mode.SRC_IN);
        }else if(nutrientsModal.getNutrientsName().equalsIgnoreCase(potassium)){
            progressDrawable.setColorFilter(ContextCompat.getColor(context,  R.color.progress_potassium), PorterDuff.Mode.SRC_IN);
        }else if(nutrientsModal.getNutrientsName().equalsIgnoreCase(sodium)){
            progressDrawable.setColorFilter(ContextCompat.getColor(context,  R.color.progress_sodium), PorterDuff.Mode.SRC_IN);
        }else if(nutrientsModal.getNutrientsName().equalsIgnoreCase(sugars)){
            progressDrawable.setColorFilter(ContextCompat.getColor(context,  R.color.progress_sugars), PorterDuff.Mode.SRC_IN);
        }else if(nutrientsModal.getNutrientsName().equalsIgnoreCase(saturatedFat)){
            progressDrawable.setColorFilter(ContextCompat.getColor(context,  R.color.progress_saturatedFat), PorterDuff.Mode.SRC_IN);
        }
        // The cast to int drops any fractional part, so a percentage of 45.8 fills the bar to 45
        // while the label still prints the raw value.
        holder.progressBar.setProgress((int) nutrientsModal.getPercentage());
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mlist.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Found once per holder, so binding needs no lookups; txtCalories shows each nutrient's
         * text, whatever the nutrient is.
         */
        private final AppCompatTextView txtTitle,txtCalories,txtPercentage;
        private ProgressBar progressBar;

        ViewHolder(View itemView) {
            super(itemView);

            txtTitle = itemView.findViewById(R.id.txt_title);
            txtCalories = itemView.findViewById(R.id.txt_sub_title);
            txtPercentage = itemView.findViewById(R.id.txt_percentage);
            progressBar = itemView.findViewById(R.id.progress_bar);

        }

    }
}
