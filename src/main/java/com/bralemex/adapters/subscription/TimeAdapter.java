/*
 * Shows time slots as a list of labels and tracks selection through singleSelection. A tap only
 * reports its position to TimeInterface; the selection flags on the CalendarTime items change when
 * the caller then calls singleSelection, which clears the previous pick and rebinds every row so
 * setSelectionUI repaints them.
 */
package com.bralemex.adapters.subscription;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.modal.CalendarTime;

import java.util.ArrayList;

public class TimeAdapter extends RecyclerView.Adapter<TimeAdapter.TimeViewHolder> {
    /**
     * Index of the slot last passed to singleSelection, or -1 before any; selection flags already
     * set in the list given to the constructor are not tracked here.
     */
    int mLastSelectedDatePosition = -1;
    ArrayList<CalendarTime> list = new ArrayList<>();
    Context context;
    TimeInterface timeInterface;

    public interface TimeInterface {
        void itemClick(int position);
    }

    public TimeAdapter(ArrayList<CalendarTime> list, Context context, TimeInterface timeInterface) {
        this.list = list;
        this.context = context;
        this.timeInterface = timeInterface;
    }

    @NonNull
    @Override
    public TimeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendar_time, parent, false);
        return new TimeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TimeViewHolder holder, int position) {
        setSelectionUI(holder.txtTime, position);
        holder.txtTime.setText(list.get(position).getTime());
        holder.txtTime.setOnClickListener(v -> {
            timeInterface.itemClick(position);
        });
    }

    public void singleSelection(int position) {
        // Tapping the slot that is currently selected again deselects it.
        if (mLastSelectedDatePosition == position && list.get(position).getSelect()) {
            list.get(mLastSelectedDatePosition).setSelect(false);
            mLastSelectedDatePosition = -1;
        } else {
            // When another slot was touched last, its flag is cleared and the new one set, e.g.
            // last 2 and a tap on 5 leaves only 5 selected.
            if (mLastSelectedDatePosition != -1 && mLastSelectedDatePosition != position) {
                list.get(mLastSelectedDatePosition).setSelect(false);
                list.get(position).setSelect(true);
            } else {
                list.get(position).setSelect(true);
            }
        }
        // Recorded in every branch, so after a deselect the next tap on that slot takes the select
        // path, because its flag is now false.
        mLastSelectedDatePosition = position;
        notifyDataSetChanged();
    }

    private void setSelectionUI(AppCompatTextView txtCalendarDay, int position) {
        // Background and text colour are both set in each branch, so a recycled view never keeps
        // the look of the other state.
        if(list.get(position).getSelect()) {
            txtCalendarDay.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_calendar_selected_time));
            txtCalendarDay.setTextColor(ContextCompat.getColor(context,R.color.colorWhite));
        }else{
            txtCalendarDay.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_calendar_deselected_time));
            txtCalendarDay.setTextColor(ContextCompat.getColor(context,R.color.delivery_time_green));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class TimeViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView txtTime;

        public TimeViewHolder(@NonNull View itemView) {
            super(itemView);
            txtTime = itemView.findViewById(R.id.txt_time);
        }
    }
}
