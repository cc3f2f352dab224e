/*
 * Lists a restaurant's opening times, one row per OpeningTime in the list passed in, with the day
 * in one text view and the hour range in another.
 */
package com.bralemex.adapters.RestaurantDetailsAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.modal.RestaurantDetailResponse.info.OpeningTime;

import java.util.ArrayList;

public class InfoOpeningTimeAdapter extends RecyclerView.Adapter<InfoOpeningTimeAdapter.OpeningTimeViewHolder> {

    ArrayList<OpeningTime> list = new ArrayList<>();
    Context mContext;

    public InfoOpeningTimeAdapter(Context mContext, ArrayList<OpeningTime> list) {
        this.mContext = mContext;
        // The caller's list is kept by reference, so getItemCount and binding read it directly.
        this.list = list;
    }

    @NonNull
    @Override
    public OpeningTimeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_info_opening_time, parent, false);
        return new OpeningTimeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OpeningTimeViewHolder holder, int position) {
        holder.txtDays.setText(list.get(position).getDay());
        // Start and end are joined with " - ", so a start of 10:00 and an end of 22:00 show as
        // "10:00 - 22:00". Whatever the getters return is printed as is.
        holder.txtTiming.setText(list.get(position).getStartHour() + " - " + list.get(position).getEndHour());
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the two text views once, when the row is inflated.
     */
    public static class OpeningTimeViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView txtDays, txtTiming;

        public OpeningTimeViewHolder(@NonNull View itemView) {
            super(itemView);
            txtDays = itemView.findViewById(R.id.txt_days);
            txtTiming = itemView.findViewById(R.id.txt_time);
        }
    }
}
