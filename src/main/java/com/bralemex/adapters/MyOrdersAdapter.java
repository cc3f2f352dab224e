/*
 * Shows a user's orders in a RecyclerView, one item_my_orders row per MyOrdersModal.
 * onBindViewHolder fills each row from the order at its position: the restaurant brand and logo,
 * the id, the quantity, a reformatted creation date, the price, and a status icon, colour and
 * label chosen by the order's status text. Tapping a row passes that order to the
 * MyOrderItemListener given to the constructor. The constructor keeps the caller's list by
 * reference, so a caller that changes it must notify the adapter for the rows to match.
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
import com.bralemex.interfaces.MyOrderItemListener;
import com.bralemex.modal.MyOrdersModal;
import com.bralemex.rest.ApiClient;
import com.bralemex.rest.ApiInterface;
import com.bralemex.utills.AppUtils;
import com.bralemex.utills.SharedPreferenceUtility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyOrdersAdapter extends RecyclerView.Adapter<MyOrdersAdapter.MyHolder> {

    /**
     * The constructor replaces this with the caller's list, so the empty list only exists until
     * construction finishes.
     */
    private List<MyOrdersModal> ordersModalList = new ArrayList<>();
    /**
     * Every bind reuses this slot, so after a bind it holds the most recently bound order, not the
     * order of any particular row.
     */
    private MyOrdersModal myOrdersModal = new MyOrdersModal();
    private int check = 0;
    private String totalOrders = "";
    private Context context;
    private ApiInterface apiInterface;
    private MyOrderItemListener myOrderItemListener;
    private int pos, size;

    /**
     * The context inflates rows, resolves colours and strings, and starts Glide loads, so it must
     * stay valid while the list is on screen.
     */
    public MyOrdersAdapter(Context context, List<MyOrdersModal> ordersModalList, MyOrderItemListener myOrderItemListener) {
        this.context = context;
        this.ordersModalList = ordersModalList;
        this.myOrderItemListener = myOrderItemListener;
        // The client is built once, for the language stored under "KEY_LANGUAGE" when the adapter
        // is created, so a later language change does not reach this adapter.
        apiInterface = ApiClient.getClient(SharedPreferenceUtility.getInstance(context).getString("KEY_LANGUAGE")).create(ApiInterface.class);
    }


    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_orders, parent, false);
        return new MyHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Nothing is bound when the list is empty.
        if (ordersModalList.size() > 0) {
            myOrdersModal = ordersModalList.get(position);
            holder.tvOrderName.setText(myOrdersModal.getRestaurant().getBrand());
            holder.tvOrderId.setText("#" + myOrdersModal.getId());
            holder.tvOrderQuantity.setText("" + myOrdersModal.getQuantity());
            // getDate turns a "yyyy-MM-dd hh:mm:ss" timestamp into the day, the short month name
            // and the year, and returns an empty string for text it cannot parse.
            holder.tvOrderDate.setText("" + getDate(myOrdersModal.getCreatedAt()));
            // The text is the currency, a space, the total and then a literal ".0". For example,
            // currency "USD" and a total that prints as 25 give "USD 25.0".
            holder.tvOrderAmount.setText(myOrdersModal.getPrice().getCurrency() + " " + myOrdersModal.getPrice().getTotal() + ".0");
            // setting delivery status..
            if (myOrdersModal.getStatus().equalsIgnoreCase("ready")) {
                // Statuses are matched case-insensitively. A status outside this list clears the
                // icon and label.
                holder.imvDeliveryStatus.setBackgroundResource(R.mipmap.ic_ready);
                holder.tvDeliveryStatus.setTextColor(context.getResources().getColor(R.color.color_clock_green));
                holder.tvDeliveryStatus.setText(context.getResources().getString(R.string.ready));

            } else if (myOrdersModal.getStatus().equalsIgnoreCase("pending")) {
                holder.imvDeliveryStatus.setBackgroundResource(R.mipmap.ic_clock_orange);
                holder.tvDeliveryStatus.setTextColor(context.getResources().getColor(R.color.color_clock_orange));
                holder.tvDeliveryStatus.setText(context.getResources().getString(R.string.pending));

            } else if (myOrdersModal.getStatus().equalsIgnoreCase("completed")) {

                // This runs on every bind of a completed order, so it runs again whenever that row
                // is rebound, for example after it scrolls back into view. The order id is passed
                // as a string.
                AppUtils.completeDriverStatus(context, ""+myOrdersModal.getId());
                holder.imvDeliveryStatus.setBackgroundResource(R.mipmap.ic_clock_completed);
                holder.tvDeliveryStatus.setTextColor(context.getResources().getColor(R.color.color_clock_green));
                holder.tvDeliveryStatus.setText(context.getResources().getString(R.string.completed));

            } else if (myOrdersModal.getStatus().equalsIgnoreCase("on the way")) {
                holder.imvDeliveryStatus.setBackgroundResource(R.mipmap.ic_on_the_way);
                holder.tvDeliveryStatus.setTextColor(context.getResources().getColor(R.color.color_on_the_way));
                holder.tvDeliveryStatus.setText(context.getResources().getString(R.string.on_the_way));

            } else if (myOrdersModal.getStatus().equalsIgnoreCase("archived")) {
                holder.imvDeliveryStatus.setBackgroundResource(R.mipmap.ic_archived);
                holder.tvDeliveryStatus.setTextColor(context.getResources().getColor(R.color.color_archived));
                holder.tvDeliveryStatus.setText(context.getResources().getString(R.string.archived));

            } else if (myOrdersModal.getStatus().equalsIgnoreCase("cooking")) {
                holder.imvDeliveryStatus.setBackgroundResource(R.mipmap.ic_cooking);
                holder.tvDeliveryStatus.setTextColor(context.getResources().getColor(R.color.color_pink));
                holder.tvDeliveryStatus.setText(context.getResources().getString(R.string.cooking));

            } else if (myOrdersModal.getStatus().equalsIgnoreCase("rejected")) {
                // Rejected and cancelled orders share this icon and differ only in text colour and
                // label.
                holder.imvDeliveryStatus.setBackgroundResource(R.mipmap.rejected_small);
                holder.tvDeliveryStatus.setTextColor(context.getResources().getColor(R.color.color_rejected));
                holder.tvDeliveryStatus.setText(context.getResources().getString(R.string.rejected));

            } else if (myOrdersModal.getStatus().equalsIgnoreCase("cancelled")) {
                holder.imvDeliveryStatus.setBackgroundResource(R.mipmap.rejected_small);
                holder.tvDeliveryStatus.setTextColor(context.getResources().getColor(R.color.color_cancelled));
                holder.tvDeliveryStatus.setText(context.getResources().getString(R.string.cancelled));
            } else {
                // A resource id of 0 removes the background image. The text colour stays as the
                // last status set it, which cannot be seen while the label is empty.
                holder.imvDeliveryStatus.setBackgroundResource(0);
                holder.tvDeliveryStatus.setText("");
            }
            // setting order logo..
            try {
                // With a null or empty logo no load is started and the image view is cleared.
                if (myOrdersModal.getRestaurant().getLogo() == null || myOrdersModal.getRestaurant().getLogo().equalsIgnoreCase("")) {
                    // Clearing cancels any load still pending for this recycled view and releases
                    // its image, so a logo meant for an earlier order cannot appear on this row.
                    Glide.with(context).clear(holder.imvLogo);
                } else {
                    // DiskCacheStrategy.ALL keeps both the downloaded and the decoded image on
                    // disk, so a logo shown before can load again without the network.
                    Glide.with(context)
                            .load(myOrdersModal.getRestaurant().getLogo())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.imvLogo);
                }
            } catch (Exception e) {
                // A failure in the logo step is only logged, because the text fields and the
                // status are already bound by this point.
                e.printStackTrace();
            }
            // Each bind replaces the previous listener. The new one uses the position passed to
            // this bind and reads the item from the list only when the row is tapped.
            holder.relMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myOrderItemListener.itemClick(ordersModalList.get(position));
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // The row count is the list size.
        return ordersModalList.size();
    }


    /**
     * Looks up the row's views once per inflated layout, so later binds reuse the references
     * instead of searching the view tree again.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        private RelativeLayout relMain;
        private ImageView imvLogo;
        private TextView tvOrderName;
        private TextView tvOrderId;
        private ImageView imvDeliveryStatus;
        private TextView tvDeliveryStatus;
        private TextView tvOrderQuantity;
        private TextView tvOrderDate;
        private TextView tvOrderAmount;


        public MyHolder(@NonNull View view) {
            super(view);
            relMain = view.findViewById(R.id.rel_main);
            imvLogo = view.findViewById(R.id.imv_logo);
            tvOrderName = view.findViewById(R.id.tv_order_name);
            tvOrderId = view.findViewById(R.id.tv_order_id);
            imvDeliveryStatus = view.findViewById(R.id.imv_deliveryStatus);
            tvDeliveryStatus = view.findViewById(R.id.tv_deliveryStatus);
            tvOrderQuantity = view.findViewById(R.id.tv_order_quantity);
            tvOrderDate = view.findViewById(R.id.tv_order_date);
            tvOrderAmount = view.findViewById(R.id.tv_order_amount);
        }
    }

    @SuppressLint("SimpleDateFormat")
    private String getDate(String date) {
        String newDate = "";
        // Both formatters use the device's default time zone, so the parsed instant is formatted
        // back in the same zone and the calendar day does not shift.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date value = null;
        // On a ParseException the stack trace is logged and the empty string set above is
        // returned.
        try {
            value = formatter.parse(date);
            // "d MMM yyyy" gives the day without a leading zero, the month's short name in the
            // default locale, and a four-digit year.
            SimpleDateFormat dateFormatter = new SimpleDateFormat("d MMM yyyy"); //this format changeable
            newDate = dateFormatter.format(value);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newDate;
    }
}
