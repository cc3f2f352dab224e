/*
 * Shows one row per OpeningHour with its day name and a start-end time range, and colors the row
 * for today. Each bind reads the current day of week, first resets the day text to the colors
 * captured when the holder was created, and only then recolors it if the entry's numeric day
 * matches today and its shown name equals the name stored in days. Because rows are recycled, that
 * reset before the check keeps a highlight from staying on a view reused for another day.
 */
package com.bralemex.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.modal.OpeningHour;

import java.util.Calendar;
import java.util.List;

public class OpeningHoursAdapter extends RecyclerView.Adapter<OpeningHoursAdapter.ViewHolder> {
    List<OpeningHour> hourList;

    Context context;
    /**
     * Replaced with a fresh instance on every bind rather than created once.
     */
    Calendar calendar;
    /**
     * Holds the day name of the last entry that matched today; it keeps that value between binds.
     */
    String days;
    public OpeningHoursAdapter(Context context, List<OpeningHour> hourList) {
        this.context = context;
        this.hourList = hourList;



    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.opening_hour_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OpeningHoursAdapter.ViewHolder holder, int position) {
        // Read again on each bind, so the highlighted row follows the date at the time the row is
        // bound.
        calendar = Calendar.getInstance();
        // 0 = Sunday ... 6 = Saturday
        int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        holder.tv_day.setText(hourList.get(position).getDay());

        // Start and end are joined with a plain hyphen, e.g. 09:00 and 17:00 show as 09:00-17:00.
        holder.tv_time.setText(hourList.get(position).getStartHour() + "-" + hourList.get(position).getEndHour());
        // Reset to the default colors before any highlight check so a recycled holder that showed
        // today's color does not keep it.
        holder.tv_day.setTextColor(holder.defaultDayColors);

        // Only the entry whose numeric day equals today's 0 to 6 index goes on to the highlight
        // check.
        if (hourList.get(position).getIntDay().equals(day))
        {
            switch (day) {

                case 0:
                    days = hourList.get(position).getDay();
                    break;
                case 1:
                    days = hourList.get(position).getDay();
                    break;
                case 2:
                    days = hourList.get(position).getDay();
                    break;
                case 3:
                    days = hourList.get(position).getDay();
                    break;
                case 4:
                    days = hourList.get(position).getDay();
                    break;
                case 5:
                    days = hourList.get(position).getDay();
                    break;
                case 6:
                    days = hourList.get(position).getDay();
                    break;
            }
            // The shown day text is compared case-insensitively with the stored name before the
            // highlight color is applied.
            if(holder.tv_day.getText().toString().equalsIgnoreCase(days))
            {
                holder.tv_day.setTextColor(context.getResources().getColor(R.color.week_days));
            }
        }

    }

    @Override
    public int getItemCount() {
        return hourList.size();
    }


    /**
     * Caches the row's two text views and the day view's original colors, which onBindViewHolder
     * restores before deciding on the highlight.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_day, tv_time;
        ColorStateList defaultDayColors;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_day = itemView.findViewById(R.id.tv_day);
            tv_time = itemView.findViewById(R.id.tv_time);
            defaultDayColors = tv_day.getTextColors();


        }
    }


}
