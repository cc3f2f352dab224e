/*
 * Shows named preference items as checkbox rows and tracks which ones are checked. restList is the
 * list on screen and restListFinal is the list given to the constructor. updateList replaces only
 * restList, so after filtering, a checkbox change is written to the shown item and, by matching
 * names ignoring case, to the constructor list. getSelectedItem reads check flags from that
 * constructor list, so items checked under an earlier filter are still returned.
 */
package com.bralemex.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.modal.PreferenceModal;

import java.util.ArrayList;
import java.util.List;

public class AllergensSearchAdapter extends RecyclerView.Adapter<AllergensSearchAdapter.ViewHolder> {

    private Context context;
    /**
     * The list being bound. It starts as the same object as restListFinal and is replaced by
     * updateList.
     */
    private List<PreferenceModal> restList;
    private PreferenceModal preferenceModal;
    /**
     * Check state keyed by the row's position in the shown list when it changed. updateList does
     * not clear it, so entries outlive the list they came from.
     */
    public SparseBooleanArray itemStateArray = new SparseBooleanArray();
    private List<PreferenceModal> restListFinal=new ArrayList<>();

    public AllergensSearchAdapter(Context context, List<PreferenceModal> list) {
        this.context = context;
        this.restList = list;
        restListFinal = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_restuants, viewGroup, false);
        ViewHolder myHolder = new ViewHolder(view);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        // preferenceModal is a shared field that every bind overwrites. The listener below looks
        // up its item by the holder's current position instead.
        preferenceModal = restList.get(i);

        viewHolder.txt_item.setText(preferenceModal.getName());
        viewHolder.imv_item.setChecked(preferenceModal.isCheck());

        viewHolder.imv_item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // NO_POSITION means the holder is detached from the adapter, so no list index is
                // valid.
                if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION)
                    return;
                itemStateArray.put(viewHolder.getAdapterPosition(), isChecked);
                restList.get(viewHolder.getAdapterPosition()).setCheck(isChecked);
                // Mirror the state onto the matching item of the full list
                for (int i=0;i<restListFinal.size();i++){
                    // Every item whose name matches ignoring case is updated, so duplicates such
                    // as "Milk" and "milk" change together.
                    if (restListFinal.get(i).getName().equalsIgnoreCase(restList.get(viewHolder.getAdapterPosition()).getName())){
                        restListFinal.get(i).setCheck(isChecked);
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        if (restList == null) {
            return 0;
        } else {
            return restList.size();
        }
    }

    /**
     * Replaces only the shown list, leaves restListFinal and itemStateArray as they are, then
     * redraws every row.
     */
    public void updateList(List<PreferenceModal> restList) {

        this.restList = restList;
        int itemLength = itemStateArray.size();

        notifyDataSetChanged();

    }

    /**
     * @return Selected List Items
     */
    public List<PreferenceModal> getSelectedItem() {

        List<PreferenceModal> itemsSelected = new ArrayList<>();

        for (int i = 0; i < getItemCount(); i++) {
            if (itemStateArray.get(i)) {
                itemsSelected.add(restList.get(i));
            }
        }

        // The result comes from the check flags on the constructor list, so it includes items
        // hidden by the current filter, in that list's order.
        List<PreferenceModal> allSelected = new ArrayList<>();
        for (int i=0;i<restListFinal.size();i++){
            if (restListFinal.get(i).isCheck()){
                allSelected.add(restListFinal.get(i));
            }
        }

        String av=allSelected.size()+"";
        return allSelected;
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_item;
        private CheckBox imv_item;

        public ViewHolder(View itemView) {
            super(itemView);

            imv_item = itemView.findViewById(R.id.imv_item);
            txt_item = itemView.findViewById(R.id.txt_item);

        }
    }
}
