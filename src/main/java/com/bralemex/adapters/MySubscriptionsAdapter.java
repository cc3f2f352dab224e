/*
 * Lists a user's subscriptions in a RecyclerView, one item_my_subscriptions row per
 * MySubscriptionModal. Each bind shows the restaurant brand and logo, the subscription number and
 * name, its start and end dates, and the total price to two decimals. The currency for the price
 * is read from shared preferences. Tapping a row hands the subscription at the row's current
 * adapter position to the SubscriptionItemListener given to the constructor.
 */
package com.bralemex.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.interfaces.SubscriptionItemListener;
import com.bralemex.modal.MySubscriptionModal;
import com.bralemex.utills.SharedPreferenceUtility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MySubscriptionsAdapter extends RecyclerView.Adapter<MySubscriptionsAdapter.MyViewHolder> {

    /**
     * The constructor replaces this with the caller's list and keeps it by reference, without
     * copying it.
     */
    private List<MySubscriptionModal> mySubscriptionList = new ArrayList<>();
    /**
     * Every bind reuses this slot, so it holds only the most recently bound subscription.
     */
    private MySubscriptionModal mySubscriptionModal;
    private String currency = "";
    private Context context;
    private SubscriptionItemListener subscriptionItemListener;


    public MySubscriptionsAdapter(Context context, SubscriptionItemListener subscriptionItemListener,List<MySubscriptionModal> mySubscriptionList) {

            this.context = context;
            this.mySubscriptionList = mySubscriptionList;
            this.subscriptionItemListener = subscriptionItemListener;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_subscriptions, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, @SuppressLint("RecyclerView") final int position) {
        if (mySubscriptionList.size()>0) {
            mySubscriptionModal = mySubscriptionList.get(position);
            // The currency is read from the "currency" preference on every bind, not taken from
            // the subscription's own price data.
            currency = SharedPreferenceUtility.getInstance(context).getString("currency");
            myViewHolder.tvOrderName.setText(mySubscriptionModal.getRestaurant().getBrand());
            myViewHolder.tvOrderId.setText("#" + mySubscriptionModal.getNumber());
            // Each date is reformatted on its own, so a date that fails to parse leaves its side
            // of the word "to" empty.
            myViewHolder.tvOrderDate.setText(getDate(mySubscriptionModal.getStart()) + " to " + getDate(mySubscriptionModal.getEnd()));
            // "%.2f" rounds to two decimals in the default locale, so a total of 12.5 shows as
            // "12.50", and some locales use a comma in place of the point.
            myViewHolder.tvOrderAmount.setText(currency + " " + String.format("%.2f", Double.valueOf(mySubscriptionModal.getPrice().getTotal())));
            myViewHolder.tvName.setText(mySubscriptionModal.getName());
            // setting mySubscriptionModal logo..

            try {
                // A null or empty logo starts no load and leaves the image view untouched, so a
                // recycled row keeps the image it showed before.
                if (mySubscriptionModal.getRestaurant().getLogo() == null || mySubscriptionModal.getRestaurant().getLogo().equalsIgnoreCase("")) {

                } else {
                    // The disk cache keeps both the source image and the decoded image, so repeat
                    // views of a logo avoid the network.
                    Glide.with(context)
                            .load(mySubscriptionModal.getRestaurant().getLogo())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(myViewHolder.imvLogo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            myViewHolder.relMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The adapter position is read when the row is tapped, so the chosen item
                    // matches the row even if rows above it moved without a rebind.
                    subscriptionItemListener.itemClickSubscription(mySubscriptionList.get(myViewHolder.getAdapterPosition()));

                }
            });

        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mySubscriptionList == null ? 0 : mySubscriptionList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout relMain;
        private ImageView imvLogo;
        private TextView tvOrderName;
        private TextView tvOrderId;
        private TextView tvName;
        private TextView tvOrderDate;
        private TextView tvOrderAmount;


        public MyViewHolder(@NonNull View view) {
            super(view);
            relMain = view.findViewById(R.id.rel_main);
            imvLogo = view.findViewById(R.id.imv_logo);
            tvOrderName = view.findViewById(R.id.tv_order_name);
            tvOrderId = view.findViewById(R.id.tv_order_id);
            tvName = view.findViewById(R.id.tv_name);
            tvOrderDate = view.findViewById(R.id.tv_order_date);
            tvOrderAmount = view.findViewById(R.id.tv_order_amount);
        }
    }

    /**
     * Expects "yyyy-MM-dd" and returns "d MMM yyyy", so day 05 of month 03 becomes "5 Mar"
     * followed by the year. A ParseException is logged and gives an empty string.
     */
    private String getDate(String date) {
        String newDate = "";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date value = null;
        try {
            value = formatter.parse(date);
            SimpleDateFormat dateFormatter = new SimpleDateFormat("d MMM yyyy"); //this format changeable
            newDate = dateFormatter.format(value);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newDate;
    }
}
