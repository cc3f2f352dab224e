/*
 * Shows a single-choice list of languages, each row giving a language name, its code and a checked
 * or unchecked icon. The selection is kept in the models' own ischeck flags rather than in the
 * adapter. Tapping a row's icon clears every flag, sets the tapped row's flag and redraws the
 * list, so one icon ends up checked. The caller's list is held by reference, so flags it set
 * beforehand decide the first bind, and later changes are visible to the caller.
 */
package com.bralemex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.modal.LanguageModel;

import java.util.ArrayList;
import java.util.List;

public class LanguageAdpater extends RecyclerView.Adapter<LanguageAdpater.ViewHolder> {

    private Context context;
    /**
     * The empty initial list is replaced in the constructor by the caller's list reference, not by
     * a copy of it.
     */
    List<LanguageModel> languageList = new ArrayList<>();

    public LanguageAdpater(Context context, List<LanguageModel> mlist) {
        this.context = context;
        this.languageList = mlist;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows reuse the currency-unit layout, which is why the view ids looked up in ViewHolder
        // are currency ids.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_currency_unit, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        LanguageModel languageModel = languageList.get(position);
        holder.tvLanguageName.setText(languageModel.getLanguage());
        holder.tvcode.setText(languageModel.getCode());

        // The icon is set in both branches so that a recycled holder never keeps the previous
        // row's icon.
        if (languageModel.isIscheck()) {
            holder.imvLanguageCheck.setImageResource(R.mipmap.ic_check_cirecle);
        } else {
            holder.imvLanguageCheck.setImageResource(R.mipmap.ic_uncheck_cirecle);
        }
        holder.imvLanguageCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Every language is unchecked first, so the tapped one ends up as the only checked
                // entry.
                for (int i = 0; i < languageList.size(); i++) {
                    languageList.get(i).setIscheck(false);
                    notifyDataSetChanged();
                }

                // Uses the position captured when this row was bound; the redraw rebinds every row
                // so each icon matches the new flags.
                languageList.get(position).setIscheck(true);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return languageList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rlLanguage;
        ImageView imvLanguageCheck;
        TextView tvLanguageName, tvcode;


        public ViewHolder(View itemView) {
            super(itemView);

            rlLanguage = itemView.findViewById(R.id.rel_currency);
            imvLanguageCheck = itemView.findViewById(R.id.imv_currency_check);
            tvLanguageName = itemView.findViewById(R.id.tv_currency_name);
            tvcode = itemView.findViewById(R.id.tv_currency_iso_code);
        }
    }
}
