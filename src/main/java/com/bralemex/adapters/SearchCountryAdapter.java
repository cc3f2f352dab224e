/*
 * Lists countries with flag, name and dialling code, and reports a tapped country to a
 * CountryItemListener. updateList swaps the backing list and redraws every row. The click handler
 * reads the holder's position at tap time, so it returns the entry from whichever list is shown
 * then. countryList must not be null, because getItemCount reads its size without a check.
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
import com.bralemex.interfaces.CountryItemListener;
import com.bralemex.modal.CountryDataModal;
import com.heetch.countrypicker.Utils;

import java.util.List;

public class SearchCountryAdapter extends RecyclerView.Adapter<SearchCountryAdapter.ViewHolder> {
    private List<CountryDataModal> countryList;
    private Context context;
    private CountryDataModal countryDataModal;
    private CountryItemListener countryItemListener;


    public SearchCountryAdapter(Context context, List<CountryDataModal> countryList, CountryItemListener countryItemListener) {
        this.context = context;
        this.countryList = countryList;
        this.countryItemListener = countryItemListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_country_names, viewGroup, false);
        return new SearchCountryAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        countryDataModal = countryList.get(i);
        viewHolder.tvCountryName.setText(countryDataModal.getCountryName());
        // The code is wrapped in brackets with a plus sign, so a code of 52 shows as "(+52)".
        viewHolder.tvCountryCode.setText("(+" + countryDataModal.getCountryCode() + ")");
        // The country picker library's Utils turns the stored flag value into a mipmap resource id
        // within this context.
        viewHolder.icon.setImageResource(Utils.getMipmapResId(context, countryDataModal.getCountryFlag()));
        viewHolder.relMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time instead of using the bound i, so taps stay
                // correct after the list changes. NO_POSITION during a removal means the tap is
                // ignored.
                int position = viewHolder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    countryItemListener.countryItemSelect(countryList.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return countryList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView tvCountryName, tvCountryCode;
        private RelativeLayout relMain;

        public ViewHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.imv_flag);
            tvCountryName = v.findViewById(R.id.tv_country_name);
            tvCountryCode = v.findViewById(R.id.tv_country_code);
            relMain = v.findViewById(R.id.rel_main);
        }
    }

    public void updateList(List<CountryDataModal> list) {

        // notifyDataSetChanged rebinds every visible row, with no per-item animations.
        this.countryList = list;
        notifyDataSetChanged();
    }
}
