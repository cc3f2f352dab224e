package com.bralemex.adapters;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Picker list of height labels: the age picker's list, rows and taps.
 */
public class PickerAdapter extends PickerAdapterAge {

    public PickerAdapter(Context context, List<String> dataList, RecyclerView recyclerView) {
        super(context, dataList, recyclerView);
    }
}
