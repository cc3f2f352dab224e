/*
 * Shows each week of a subscription as a list row with the week's ID and a running counter, and
 * passes taps to a TestSubscriptionListener. A tap sends the delivery date of that week's first
 * scheduled day, plus the order number fixed when the adapter is built, so one adapter instance
 * serves one order.
 */
package com.bralemex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.interfaces.TestSubscriptionListener;
import com.bralemex.modal.WeekListSubScriptionData;

import java.util.List;

public class TestSubscriptionAdapter extends RecyclerView.Adapter<TestSubscriptionAdapter.MyViewHolder> {
    private Context mcontext;
    List<WeekListSubScriptionData> list;
    private int orderNumber;
    private TestSubscriptionListener testSubscriptionListener;

    public TestSubscriptionAdapter(Context mcontext, List<WeekListSubScriptionData> list, int orderNumber, TestSubscriptionListener testSubscriptionListener) {
        this.mcontext = mcontext;
        this.list = list;
        this.orderNumber = orderNumber;
        this.testSubscriptionListener = testSubscriptionListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mcontext).inflate(R.layout.item_subscribtion, viewGroup, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {

        myViewHolder.tvCalendarDay.setText(list.get(i).getWeekID());
        // The counter is the position plus one, so the first row shows "1". Appending "" makes the
        // int into text, because setText(int) would treat the number as a string resource ID.
        myViewHolder.tvCalenderDayCount.setText((i + 1) + "");
        myViewHolder.rlFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not taken from the bound i, so a row
                // that has moved reports the week it shows now. A week with an empty schedule list
                // makes get(0) throw.
                testSubscriptionListener.testSubscriptionItemClick(list.get(myViewHolder.getAdapterPosition()).getScheduleDateItems().get(0).getDeliveryDate(), orderNumber);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvCalendarDay;
        TextView tvCalenderDayCount;
        RelativeLayout rlFirst;

        public MyViewHolder(View view) {
            super(view);
            rlFirst = (RelativeLayout) view.findViewById(R.id.rl_first);
            tvCalendarDay = (TextView) view.findViewById(R.id.tv_calendar_day);
            tvCalenderDayCount = (TextView) view.findViewById(R.id.tv_calender_day_count);
        }
    }
}
