package com.bralemex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;

import java.util.List;

/**
 * Picker list of height labels; tapping a label scrolls the given RecyclerView to it.
 */
public class PickerAdapter extends RecyclerView.Adapter<PickerAdapter.TextVH> {
    private Context context;
    private List<String> dataList;

    private RecyclerView recyclerView;

    public PickerAdapter(Context context, List<String> dataList, RecyclerView recyclerView) {
        this.context = context;
        this.dataList = dataList;

        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public TextVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The age picker's row layout, whose label is txt_hei.
        View view = LayoutInflater.from(context).inflate(R.layout.picker_age_item_layout, parent, false);

        return new TextVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TextVH holder, int position) {
        holder.pickerTxt.setText(dataList.get(position));
        holder.pickerTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerView != null) {
                    recyclerView.smoothScrollToPosition(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class TextVH extends RecyclerView.ViewHolder {
        TextView pickerTxt;

        public TextVH(@NonNull View itemView) {
            super(itemView);

            pickerTxt = (TextView) itemView.findViewById(R.id.txt_hei);
        }
    }
}
