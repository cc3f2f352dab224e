/*
 * Lists the cards of the first CardModel as rows that show each card's number and logo, with a
 * divider between rows. Only element 0 of cardModelArrayList is read, so further models are
 * ignored, and an empty list gives no rows. getData returns the same card list that positions
 * index into.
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
import com.bralemex.interfaces.SectionBasicInfo;
import com.bralemex.modal.Card.Card;
import com.bralemex.modal.Card.CardModel;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class CardAccountAdapter extends RecyclerView.Adapter<CardAccountAdapter.Holder> {


    private ArrayList<CardModel> cardModelArrayList = new ArrayList<>();
    public List<SectionBasicInfo> items = new ArrayList<>();

    Context context;

    public CardAccountAdapter(Context context, ArrayList<CardModel> cardModelList) {
        this.context = context;
        this.cardModelArrayList = cardModelList;
    }


    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        return new Holder(inflater.inflate(R.layout.recycler_add_card_item, viewGroup, false));

    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {


        // Positions index the first model's cards, the same list getItemCount counts.
        holder.tvCardNumber.setText(cardModelArrayList.get(0).getCards().get(position).getNumber());
        // Glide's into() replaces any earlier load on this recycled image view.
        Glide.with(context).load(cardModelArrayList.get(0).getCards().get(position).getLogo()).into(holder.ivCard);

        // Hide the divider below the last card
        if ((cardModelArrayList.get(0).getCards().size() - 1) == position) {
            holder.viewLine.setVisibility(View.GONE);

        } else {
            // Needed because a holder recycled from the last row would otherwise keep its divider
            // hidden.
            holder.viewLine.setVisibility(View.VISIBLE);
        }

        holder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


    }

    @Override
    public int getItemCount() {
        // With no models the count is 0. Otherwise only the first model's card count is used, so 3
        // cards give 3 rows.
        if (cardModelArrayList.size() > 0) {
            return cardModelArrayList.get(0).getCards().size();
        } else {
            return 0;
        }

    }

    /**
     * Needs at least one model: with an empty list, get(0) throws IndexOutOfBoundsException.
     */
    public List<Card> getData() {
        return cardModelArrayList.get(0).getCards();
    }

    public class Holder extends RecyclerView.ViewHolder {
        public RelativeLayout rlItem;
        private ImageView ivCard;
        private View viewLine;
        private TextView tvCardNumber;
        RelativeLayout viewForeground;

        public Holder(View itemView) {
            super(itemView);

            rlItem = itemView.findViewById(R.id.rl_main);
            viewLine = itemView.findViewById(R.id.view);
            ivCard = itemView.findViewById(R.id.iv_card);
            tvCardNumber = itemView.findViewById(R.id.tv_card_number);
            viewForeground = itemView.findViewById(R.id.view_background);


        }
    }
}
