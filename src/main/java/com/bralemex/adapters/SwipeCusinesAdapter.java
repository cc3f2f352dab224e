/*
 * Shows a list of preference names for a BaseAdapter-backed view. Each row inflates a simple item
 * layout, reusing the recycled row when one is passed in, and sets the preference name. getItem
 * returns the name text, not the PreferenceModal.
 */
package com.bralemex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralemex.R;
import com.bralemex.modal.PreferenceModal;

import java.util.List;

public class SwipeCusinesAdapter extends BaseAdapter {

    private Context mContext;
    List<PreferenceModal> preferenceModals;
    LayoutInflater inflater;

    public SwipeCusinesAdapter(Context mContext, List<PreferenceModal> preferenceModals) {
        this.mContext = mContext;
        this.preferenceModals = preferenceModals;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return preferenceModals.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the preference's name, so callers that read items get text, not the model.
        return preferenceModals.get(i).getName();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // Reuses the row handed back by the view when possible and inflates a new one only when
        // there is none.
        View row = convertView;
        if (row == null) {
            row = inflater.inflate(R.layout.swipe_cusines_items, parent, false);
        }
        ((TextView) row.findViewById(R.id.rel_tv_preference_item_name)).setText(preferenceModals.get(i).getName());
        return row;
    }
}
