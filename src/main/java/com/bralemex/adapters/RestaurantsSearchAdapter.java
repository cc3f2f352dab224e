/*
 * Shows a checkable list of PreferenceModal names and keeps track of which ones are ticked. The
 * constructor makes restList and restListFinal the same list. updateList swaps in a new shown
 * list, such as a subset, while restListFinal keeps the first one. Each tick is written to the
 * shown entry, to every restListFinal entry with the same name ignoring case, and into
 * itemStateArray by position. getSelectedItem then reads the checked flags from restListFinal, so
 * ticks made under different shown lists add up.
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

public class RestaurantsSearchAdapter extends RecyclerView.Adapter<RestaurantsSearchAdapter.ViewHolder> {
    private List<PreferenceModal> restList;
    private PreferenceModal preferenceModal;
    private List<PreferenceModal> restListFinal = new ArrayList<>();
    Context context;


    /**
     * Maps adapter positions to checked state. The keys are positions in whatever list was shown
     * at tick time, not stable item ids.
     */
    public SparseBooleanArray itemStateArray = new SparseBooleanArray();


    public RestaurantsSearchAdapter(Context context, List<PreferenceModal> preList) {
        this.context = context;
        this.restList = preList;
        restListFinal = preList;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_search_restuants, viewGroup, false);
        return new RestaurantsSearchAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RestaurantsSearchAdapter.ViewHolder viewHolder, final int i) {
        preferenceModal = restList.get(i);

        viewHolder.txt_item.setText(preferenceModal.getName());
        viewHolder.imv_item.setChecked(preferenceModal.isCheck());

        viewHolder.imv_item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A holder being removed has no adapter position, so the change is ignored rather
                // than indexing restList with -1.
                if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION)
                    return;
                itemStateArray.put(viewHolder.getAdapterPosition(), isChecked);
                restList.get(viewHolder.getAdapterPosition()).setCheck(isChecked);

                // keep the unfiltered list in sync with the shown one
                for (int i = 0; i < restListFinal.size(); i++) {
                    if (restListFinal.get(i).getName().equalsIgnoreCase(restList.get(viewHolder.getAdapterPosition()).getName())) {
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
        }
        return restList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_item;
        private CheckBox imv_item;


        public ViewHolder(View v) {
            super(v);
            imv_item = v.findViewById(R.id.imv_item);
            txt_item = v.findViewById(R.id.txt_item);
        }
    }

    public void updateList(List<PreferenceModal> list) {

        this.restList = list;
        notifyDataSetChanged();
    }

    public List<PreferenceModal> getSelectedItem() {
        List<PreferenceModal> selected = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++) {
            if (itemStateArray.get(i)) {
                selected.add(restList.get(i));
            }
        }

        List<PreferenceModal> selected1 = new ArrayList<>();
        // The result comes from restListFinal's isCheck flags, so it includes items ticked before
        // the latest updateList even when they are not in the shown list.
        for (int i = 0; i < restListFinal.size(); i++) {
            if (restListFinal.get(i).isCheck()) {
                selected1.add(restListFinal.get(i));
            }
        }
        selected1.size();
        return selected1;
    }

}
