/*
 * Lists currencies, each with its name, ISO code and a check icon drawn from its isIscheck flag.
 * Tapping the icon saves that currency's ISO code in shared preferences under "CURRENCY". It then
 * clears the flag on every entry, sets it on the tapped one and redraws the list, so one entry
 * ends up checked.
 */
package com.bralemex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.modal.CurrencyModal;
import com.bralemex.utills.SharedPreferenceUtility;

import java.util.ArrayList;
import java.util.List;

public class CurrencyAdapter extends RecyclerView.Adapter<CurrencyAdapter.ViewHolder> {
    private Context context;
    /**
     * The caller's list is held directly, so the check flags set here change the caller's entries
     * too.
     */
    private List<CurrencyModal> currencyList = new ArrayList<>();

    public CurrencyAdapter(Context context, List<CurrencyModal> currencyList) {
        this.context = context;
        this.currencyList = currencyList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_currency_unit, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final CurrencyModal currencyModal = currencyList.get(position);
        viewHolder.tv_currency_name.setText(currencyModal.getCurrencyName());
        viewHolder.tv_currency_iso_code.setText(currencyModal.getCurrencyISOCode());
        // The icon is set on both branches because holders are recycled and would otherwise keep
        // another row's state.
        if (currencyModal.isIscheck()) {
            viewHolder.imv_currency_check.setImageResource(R.mipmap.ic_check_cirecle);
        } else {
            viewHolder.imv_currency_check.setImageResource(R.mipmap.ic_uncheck_cirecle);
        }

        viewHolder.imv_currency_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is saved before the flags change; the position used below is the one
                // captured when this row was bound.
                SharedPreferenceUtility.getInstance(context).putString("CURRENCY", currencyModal.getCurrencyISOCode());
                for (int i = 0; i < currencyList.size(); i++) {
                    currencyList.get(i).setIscheck(false);
                    notifyDataSetChanged();
                }
                currencyList.get(position).setIscheck(true);
                notifyDataSetChanged();


            }
        });
    }

    @Override
    public int getItemCount() {
        return currencyList.size();
    }

    /**
     * Holder for one currency row; only its check icon takes clicks.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imv_currency_check;
        private TextView tv_currency_name;
        private TextView tv_currency_iso_code;

        public ViewHolder(View itemView) {
            super(itemView);
            imv_currency_check = (ImageView) itemView.findViewById(R.id.imv_currency_check);
            tv_currency_name = (TextView) itemView.findViewById(R.id.tv_currency_name);
            tv_currency_iso_code = (TextView) itemView.findViewById(R.id.tv_currency_iso_code);
        }
    }
}
