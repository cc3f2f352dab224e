/*
 * Lists phone numbers for selection, where position 0 is always drawn as an add-new-number row
 * with a plus icon and no radio button, whatever model sits there. Other rows show the number, a
 * country flag resolved by name through the country picker's resource lookup, and a radio button
 * mirroring the model's check flag. Tapping any row, the first included, hands its model and
 * position to the listener; this adapter never changes a check flag itself.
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

import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.interfaces.onPhoneNumberListener;
import com.bralemex.modal.PhoneNumberModal;
import com.heetch.countrypicker.Utils;

import java.util.ArrayList;
import java.util.List;

public class PhoneNumberAdapter extends RecyclerView.Adapter<PhoneNumberAdapter.MyHolder> {

    private List<PhoneNumberModal> mlist = new ArrayList<>();
    private Context context;
    private onPhoneNumberListener onPhoneNumberListener;

    public PhoneNumberAdapter(List<PhoneNumberModal> mlist, onPhoneNumberListener onPhoneNumberListener, Activity context) {
        this.mlist = mlist;
        this.context = context;
        this.onPhoneNumberListener = onPhoneNumberListener;
    }

    class MyHolder extends RecyclerView.ViewHolder {
        private TextView tvdAddress;
        private ImageView imvdAddress;
        private RadioButton rbdAddreess;

        public MyHolder(View itemView) {
            super(itemView);
            tvdAddress = itemView.findViewById(R.id.tv_daddress);
            imvdAddress = itemView.findViewById(R.id.imv_daddress);
            rbdAddreess = itemView.findViewById(R.id.rb_daddreess);
        }

        /**
         * Both branches set the radio visibility because holders are recycled; a holder reused
         * from position 0 would otherwise keep its radio hidden.
         */
        public void bind(PhoneNumberModal phoneNumberModal, onPhoneNumberListener onPhoneNumberListener, int position) {
            if (position == 0) {
                // The model at index 0 is not displayed, so the caller's list needs a placeholder
                // entry there or its first real number would be hidden.
                tvdAddress.setText(context.getResources().getText(R.string.choose_new_phone));
                rbdAddreess.setVisibility(View.GONE);
                imvdAddress.setImageResource(R.mipmap.ic_plus);
            } else {
                rbdAddreess.setVisibility(View.VISIBLE);
                rbdAddreess.setChecked(phoneNumberModal.isCheck());
                tvdAddress.setText(phoneNumberModal.getPhone());
                // The flag name from the model is turned into a mipmap resource id, and that id is
                // set on the icon directly.
                imvdAddress.setImageResource(Utils.getMipmapResId(context, phoneNumberModal.getCountryFlag()));
            }

            // A new click listener replaces the old one on every bind, so a tap reports the model
            // and position captured at bind time.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onPhoneNumberListener.onPhoneNumberItemListener(phoneNumberModal, position);
                }
            });

        }
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate your layout and pass it to view holder
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_phone_number_adapter, parent, false);
        return new MyHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        PhoneNumberModal phoneNumberModal = mlist.get(position);
        holder.bind(phoneNumberModal, onPhoneNumberListener, position);
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }
}
