/*
 * Lists currencies by name and ISO code, with a check icon that reflects each CurrencyModal's
 * check flag, and keeps the choice single-select. Tapping a row's icon clears the flag on every
 * entry, sets it on the tapped entry and redraws the list. The flags live in the model objects of
 * the list passed to the constructor, which the adapter stores without copying, so the caller can
 * read the selection from its own list.
 */
package com.bralemex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.modal.CurrencyModal;

import java.util.ArrayList;
import java.util.List;

public class UnitAdapter extends RecyclerView.Adapter<UnitAdapter.ViewHolder> {
    private Context context;
    /**
     * The constructor replaces this empty list with its argument.
     */
    private List<CurrencyModal> UnitList=new ArrayList<>();

    public UnitAdapter(Context context , List<CurrencyModal> UnitList){
        this.context=context;
        this.UnitList = UnitList;

    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_currency_unit, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CurrencyModal modal = UnitList.get(position);
        holder.tv_currency_name.setText(modal.getCurrencyName());
        holder.tv_currency_iso_code.setText(modal.getCurrencyISOCode());
        // The icon is chosen from the flag on every bind, so a recycled row never keeps the
        // previous row's check state.
        if(modal.isIscheck()){
            holder.imv_currency_check.setImageResource(R.mipmap.ic_check_cirecle);
        }else{
            holder.imv_currency_check.setImageResource(R.mipmap.ic_uncheck_cirecle);
        }

        holder.imv_currency_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every flag first, so at most one entry is checked once the click is
                // handled.
                for(int j=0 ; j<UnitList.size(); j++){
                    UnitList.get(j).setIscheck(false);
                    notifyDataSetChanged();
                }
                // position is the value captured when the row was bound. Example: with three
                // currencies, tapping the second icon leaves the flags false, true, false, and the
                // refresh redraws all three icons.
                UnitList.get(position).setIscheck(true);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return UnitList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imv_currency_check;
        private TextView tv_currency_name;
        private TextView tv_currency_iso_code;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imv_currency_check = (ImageView) itemView.findViewById(R.id.imv_currency_check);
            tv_currency_name = (TextView) itemView.findViewById(R.id.tv_currency_name);
            tv_currency_iso_code = (TextView) itemView.findViewById(R.id.tv_currency_iso_code);
        }
    }
}
