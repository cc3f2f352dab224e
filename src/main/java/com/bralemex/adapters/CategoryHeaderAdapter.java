/*
 * Shows a list of strings as tappable header rows and passes the tapped string to an
 * ItemHeaderListener.
 */
package com.bralemex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.interfaces.ItemHeaderListener;

import java.util.ArrayList;
import java.util.List;

public class CategoryHeaderAdapter extends RecyclerView.Adapter<CategoryHeaderAdapter.MyHolder> {

    private List<String> list = new ArrayList<>();
    private Context context;
    private ItemHeaderListener itemHeaderListener;

    /**
     * The list is kept by reference, so later changes to it are shown only after a notify call.
     */
    public CategoryHeaderAdapter(Context context, ArrayList<String> list, ItemHeaderListener itemHeaderListener) {
        this.context = context;
        this.list = list;
        this.itemHeaderListener = itemHeaderListener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_category_header, viewGroup, false);
        MyHolder myHolder = new MyHolder(view);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(final MyHolder myHolder, int i) {

        myHolder.tvHeader.setText(list.get(i));

        myHolder.rl_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at tap time, not the bound index i, so the string still
                // matches the row after earlier items are inserted or removed.
                itemHeaderListener.clickHeaderItem(list.get(myHolder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        // There is no null check here, so the list passed to the constructor must not be null.
        return list.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        private TextView tvHeader;
        private RelativeLayout rl_header;

        public MyHolder(View itemView) {
            super(itemView);

            tvHeader = itemView.findViewById(R.id.tv_header);
            rl_header = itemView.findViewById(R.id.rl_header);

        }


    }
}
