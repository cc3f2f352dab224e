/*
 * Lists delivery choices where the first two rows are fixed actions (a new address and the current
 * location) and later rows are saved addresses with a radio button. The current choice lives in
 * the static ApplicationAkly.isSelectedDeliveryAddress, and a row's radio button is checked when
 * its id matches that choice, ignoring case. Clicking a saved-address row stores it as the choice,
 * redraws every row, then passes the model and position to an optional listener. Rows 0 and 1
 * still take their model from the list, so it must hold entries at those indexes.
 */
package com.bralemex.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.ApplicationAkly;
import com.bralemex.R;
import com.bralemex.interfaces.OnMyLocationDeliveryListener;
import com.bralemex.modal.DeliveryAddress;

import java.util.ArrayList;
import java.util.List;

public class LocationDeliveryAdapter extends RecyclerView.Adapter<LocationDeliveryAdapter.MyHolder> {

    private List<DeliveryAddress> mlist = new ArrayList<>();
    private Context context;
    /**
     * Null until setLocationListener is called. Its value is captured at bind time, so setting it
     * later reaches only rows bound afterwards.
     */
    private OnMyLocationDeliveryListener deliveryListener;

    public LocationDeliveryAdapter(List<DeliveryAddress> mlist, Activity activity) {
        this.mlist = mlist;
        this.context = activity;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_location_delivery_adapter, parent, false);
        return new MyHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull LocationDeliveryAdapter.MyHolder holder, final int position) {
        holder.bind(mlist.get(position), deliveryListener, position);
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    public void setLocationListener(OnMyLocationDeliveryListener deliveryListener) {
        this.deliveryListener = deliveryListener;
    }

    class MyHolder extends RecyclerView.ViewHolder {

        private RadioButton rbdAddreess;
        private TextView tvdAddress;
        private ImageView imvdAddress;

        public MyHolder(View itemView) {
            super(itemView);
            tvdAddress = itemView.findViewById(R.id.tv_daddress);
            imvdAddress = itemView.findViewById(R.id.imv_daddress);
            rbdAddreess = itemView.findViewById(R.id.rb_daddreess);
        }

        public void bind(final DeliveryAddress modal, final OnMyLocationDeliveryListener listener, final int position) {

            // The row kind depends on adapter position, not on the model: positions 0 and 1 ignore
            // the model's text and show fixed strings.
            if (getAdapterPosition() == 0) {
                tvdAddress.setText(context.getResources().getText(R.string.deliver_to_new_address));
                rbdAddreess.setVisibility(View.GONE);
                imvdAddress.setImageResource(R.mipmap.ic_plus);
            } else if (getAdapterPosition() == 1) {
                tvdAddress.setText(context.getResources().getText(R.string.deliver_to_my_location));
                rbdAddreess.setVisibility(View.GONE);
                imvdAddress.setImageResource(R.mipmap.ic_redirect);
            } else {
                rbdAddreess.setVisibility(View.VISIBLE);

                // Expects isSelectedDeliveryAddress and its id to be set whenever a saved-address
                // row is bound.
                rbdAddreess.setChecked(ApplicationAkly.isSelectedDeliveryAddress.getId().equalsIgnoreCase(modal.getId()));

                // For example, aptNo "12" and address "Main St" display as "12,Main St".
                tvdAddress.setText(modal.getAptNo() + "," + modal.getAddress());
                imvdAddress.setImageResource(R.mipmap.ic_map);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Only saved addresses at position 2 and beyond change the stored choice; the
                    // two action rows leave it as it is but still reach the listener.
                    if (getAdapterPosition() > 1) {
                        ApplicationAkly.isSelectedDeliveryAddress = modal;
                    }

                    // Every row is redrawn so the radio button of the previous choice is
                    // unchecked.
                    notifyDataSetChanged();
                    if (listener != null) {
                        // Passes the position captured at bind time, while the check above reads
                        // the holder's current adapter position.
                        listener.onItemClickDelivery(modal, position);
                    }
                }
            });
        }
    }
}
