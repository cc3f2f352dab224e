/*
 * Shows a checkbox list of brands with logos. The displayed list can be swapped through
 * updateList, while the list given to the constructor is kept as the full list. Toggling a box
 * sets the check flag on the displayed item and on every full-list entry with the same brand,
 * ignoring case, so selections carry across swaps. getSelectedItem reads those flags from the full
 * list.
 */
package com.bralemex.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.modal.PreferenceModal;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class GetRestaurantListAdapter extends RecyclerView.Adapter<GetRestaurantListAdapter.ViewHolder> {

    /**
     * Holds the item most recently bound and is overwritten on each bind.
     */
    private PreferenceModal preferenceModal;
    private List<PreferenceModal> restList;
    /**
     * Check state keyed by adapter position in the displayed list; the keys are not remapped when
     * updateList swaps the list.
     */
    public SparseBooleanArray itemStateArray = new SparseBooleanArray();
    private List<PreferenceModal> restListFinal = new ArrayList<>();
    private Context context;

    public GetRestaurantListAdapter(Context context, List<PreferenceModal> restList) {
        this.context = context;
        this.restList = restList;
        // Starts as the same list object as restList; only restList is reassigned later.
        restListFinal = restList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_restuants_adapter, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        preferenceModal = restList.get(i);

        viewHolder.txt_item.setText(preferenceModal.getBrand());
        try {
            // A missing or empty logo clears the image, so a recycled row does not show another
            // brand's logo.
            if (preferenceModal.getLogo() != null && !preferenceModal.getLogo().equalsIgnoreCase("")) {
                Glide.with(context)
                        .load(preferenceModal.getLogo())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(viewHolder.imvResaurant);
            } else {
                Glide.with(context).clear(viewHolder.imvResaurant);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewHolder.imv_item.setChecked(preferenceModal.isCheck());

        viewHolder.imv_item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A holder that has no adapter position, such as one being removed, ignores the
                // change.
                if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION)
                    return;
                itemStateArray.put(viewHolder.getAdapterPosition(), isChecked);
                restList.get(viewHolder.getAdapterPosition()).setCheck(isChecked);
                // Mirror the check state onto the matching brand in the full list
                for (int j = 0; j < restListFinal.size(); j++) {
                    // Brands are compared ignoring case, so duplicate brands in the full list are
                    // all updated together.
                    if (restListFinal.get(j).getBrand().equalsIgnoreCase(restList.get(viewHolder.getAdapterPosition()).getBrand())) {
                        restListFinal.get(j).setCheck(isChecked);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (restList == null)
            return 0;
        return restList.size();
    }

    public void updateList(List<PreferenceModal> list) {
        // Only the displayed list is replaced; the full list and its check flags stay as they
        // were.
        this.restList = list;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private CheckBox imv_item;
        private TextView txt_item;
        private ImageView imvResaurant;

        public ViewHolder(View itemView) {
            super(itemView);
            imv_item = itemView.findViewById(R.id.imv_item);
            txt_item = itemView.findViewById(R.id.txt_item);
            imvResaurant = itemView.findViewById(R.id.imv_resaurant);
        }
    }

    public List<PreferenceModal> getSelectedItem() {
        List<PreferenceModal> selected = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++) {
            if (itemStateArray.get(i)) {
                selected.add(restList.get(i));
            }
        }
        List<PreferenceModal> selectedFinal = new ArrayList<>();
        // The result comes from the full list in that list's order, so items checked before a list
        // swap are included even when they are not currently displayed.
        for (int i = 0; i < restListFinal.size(); i++) {
            if (restListFinal.get(i).isCheck()) {
                selectedFinal.add(restListFinal.get(i));
            }
        }
        return selectedFinal;
    }
}
