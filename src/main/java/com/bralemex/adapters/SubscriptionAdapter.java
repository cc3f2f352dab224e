/*
 * Lists subscription weeks as rows that show the week's id and a running count from 1. Tapping a
 * row opens WeekPlanActivity. The activity is given the delivery date of the first scheduled item
 * in that week under the "current_select_date" extra. Rows are read directly from the list given
 * to the constructor.
 */
package com.bralemex.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.activity.WeekPlanActivity;
import com.bralemex.modal.WeekListSubScriptionData;

import java.util.List;

public class SubscriptionAdapter extends RecyclerView.Adapter<SubscriptionAdapter.MyViewHolder> {
     List<WeekListSubScriptionData> list;
     private Context mcontext;

    public SubscriptionAdapter(Context mcontext, List<WeekListSubScriptionData> list) {
        this.mcontext = mcontext;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mcontext).inflate(R.layout.item_subscribtion, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.tvCalendarDay.setText(list.get(position).getWeekID());
        // Shows a 1-based count, so the row at position 0 reads "1".
        holder.tvCalenderDayCount.setText(""+(position+1));

        holder.rlFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mcontext, WeekPlanActivity.class);
                // Looks up the week through getAdapterPosition at tap time instead of the bound
                // position. The week's schedule list needs at least one item, because index 0 is
                // read.
                intent.putExtra("current_select_date",list.get(holder.getAdapterPosition()).getScheduleDateItems().get(0).getDeliveryDate());
                mcontext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must not be null, since its size is read directly.
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout rlFirst;
        TextView tvCalendarDay;
        TextView tvCalenderDayCount;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            rlFirst=itemView.findViewById(R.id.rl_first);
            tvCalendarDay=itemView.findViewById(R.id.tv_calendar_day);
            tvCalenderDayCount=itemView.findViewById(R.id.tv_calender_day_count);
        }
    }
}
