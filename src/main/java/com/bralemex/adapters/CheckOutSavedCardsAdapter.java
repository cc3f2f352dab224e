/*
 * Lists the saved cards of the first CardModel in the list as radio rows, each with its number,
 * expiry and logo. The chosen row is kept as an index in selectedPos, which a radio check sets and
 * which getPositionn and setPos expose to the caller. When a listener has been given through
 * setListener, each check also hands that row's Card to it.
 */
package com.bralemex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.interfaces.CardInterace;
import com.bralemex.modal.Card.Card;
import com.bralemex.modal.Card.CardModel;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class CheckOutSavedCardsAdapter extends RecyclerView.Adapter<CheckOutSavedCardsAdapter.Holder> {
    private CardInterace cardInterace;
    Context context;
    private ArrayList<CardModel> cardModelArrayList = new ArrayList<>();
    /**
     * Index of the chosen card among the first model's cards; -1 means none is chosen and leaves
     * every radio unchecked.
     */
    private int selectedPos = -1;

    public CheckOutSavedCardsAdapter(Context context, ArrayList<CardModel> cardModelArrayList) {
        this.context = context;
        this.cardModelArrayList = cardModelArrayList;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new Holder(inflater.inflate(R.layout.recycler_saved_card_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {


        // Rows are taken only from the first CardModel, and the expiry date goes into the view
        // named for the card type.
        holder.tvCardNumber.setText(((Card) cardModelArrayList.get(0).getCards().get(position)).getNumber());
        holder.tvCardType.setText(((Card) cardModelArrayList.get(0).getCards().get(position)).getExpiry());
        Glide.with(context)
                .load(((Card) cardModelArrayList.get(0).getCards().get(position)).getLogo())
                .into(holder.ivCard);
        // The radio state is set on every bind because holders are recycled, and a reused holder
        // would otherwise keep another row's check. The listener of the earlier bind is dropped
        // first, so setting the state doesn't report that row as chosen.
        holder.rbItem.setOnCheckedChangeListener(null);
        if (selectedPos == position) {
            holder.rbItem.setChecked(true);
        } else {
            holder.rbItem.setChecked(false);
        }
        if (selectedPos == -1) {
            holder.rbItem.setChecked(false);
        }
        // A check records the position captured at bind, passes that card to the listener when
        // one has been set, and rebinds the rows so only this one stays checked.
        holder.rbItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    return;
                }
                selectedPos = position;
                if (cardInterace != null) {
                    cardInterace.selectCard((Card) cardModelArrayList.get(0).getCards().get(position));
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
      // An empty model list gives no rows; otherwise the count is that of the first model's cards,
      // and later models are not shown.
      if (cardModelArrayList.size()>0)  return cardModelArrayList.get(0).getCards().size();
      else return 0;
    }

    /**
     * Optional; without a listener a check still moves the selection but reports nothing.
     */
    public void setListener(CardInterace cardInterace) {
        this.cardInterace = cardInterace;
    }

    /**
     * Holder for one card row, with its radio, logo, number and expiry views.
     */
    public class Holder extends RecyclerView.ViewHolder {

        private View viewLine;
        private ImageView ivCard;
        private TextView tvCardNumber;
        private RadioButton rbItem;
        private TextView tvCardType;


        public Holder(@NonNull View itemView) {
            super(itemView);
            tvCardType = (TextView) itemView.findViewById(R.id.tv_card_type);
            rbItem = (RadioButton) itemView.findViewById(R.id.rb_item);
            viewLine = (View) itemView.findViewById(R.id.view);
            ivCard = (ImageView) itemView.findViewById(R.id.iv_card);
            tvCardNumber = (TextView) itemView.findViewById(R.id.tv_card_number);

        }
    }

    /**
     * Returns the chosen index, or -1 when no card is chosen.
     */
    public int getPositionn() {
        return selectedPos;
    }

    /**
     * Sets the chosen index without notifying the list, so rows show it only when they are next
     * bound; -1 clears the choice.
     */
    public void setPos(int pos) {
        this.selectedPos = pos;
    }
}
