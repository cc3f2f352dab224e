/*
 * Lists the user's coupons. Each card shows the code, the label in brackets when there is one, the
 * start and end dates reformatted, and a valid or expired style. Tapping a card hands its code to
 * the CouponsInterface given to the constructor. Only the last card gets a larger bottom margin,
 * to leave space below the list.
 */
package com.bralemex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.modal.my_coupons_response.Coupon;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyCouponAdapter extends RecyclerView.Adapter<MyCouponAdapter.MyHolder> {

    private final Context context;
    private CouponsInterface couponsInterface;
    /**
     * The empty list is replaced by the constructor argument. The adapter then keeps the caller's
     * list object, so changes to it show after the next notify.
     */
    private ArrayList<Coupon> list = new ArrayList<>();

    public MyCouponAdapter(Context context, ArrayList<Coupon> mList, CouponsInterface couponsInterface) {
        this.context = context;
        this.list = mList;
        this.couponsInterface = couponsInterface;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_new_my_coupons, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        // For example, code "SAVE10" with label "New" is shown as "SAVE10 [New]". A null or empty
        // label shows the code alone.
        if (list.get(position).getLabel()!=null && !list.get(position).getLabel().isEmpty()) {
            holder.txtCoupons.setText(list.get(position).getCode()+" ["+list.get(position).getLabel()+"]");
        } else {
            holder.txtCoupons.setText(list.get(position).getCode());
        }
        // Both dates must be non-empty; otherwise the date text is not set in this bind. Each date
        // goes from yyyy-MM-dd to dd.MM.yyyy, joined by "-" with no spaces.
        if (!list.get(position).getStartDate().isEmpty() && !list.get(position).getEndDate().isEmpty()) {
            holder.txtCouponDate.setText(changeDateFormat(list.get(position).getStartDate()) + "-" + changeDateFormat(list.get(position).getEndDate()));
        }
        // Valid coupons get no background, dp_4 elevation and a green line with a green-tinted
        // check icon. Expired ones get the expired background, no elevation and the expired colour
        // on the line and icon.
        if (list.get(position).getValid()) {
            holder.constraintLayout.setBackground(null);
            ViewCompat.setElevation(holder.cardMyCoupons, context.getResources().getDimension(R.dimen.dp_4));
            holder.viewLine.setBackground(ContextCompat.getDrawable(context, R.color.color_clock_green));
            holder.imgRight.setImageResource(R.drawable.icon_child_checked);
            holder.imgRight.setColorFilter(ContextCompat.getColor(context, R.color.color_clock_green), android.graphics.PorterDuff.Mode.SRC_IN);
        } else {
            holder.constraintLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_coupons_expired_bg));
            ViewCompat.setElevation(holder.cardMyCoupons, context.getResources().getDimension(R.dimen.dp_0));
            holder.viewLine.setBackground(ContextCompat.getDrawable(context, R.color.my_coupon_expired));
            holder.imgRight.setImageResource(R.drawable.ic_coupon_expired);
            holder.imgRight.setColorFilter(ContextCompat.getColor(context, R.color.my_coupon_expired), android.graphics.PorterDuff.Mode.SRC_IN);
        }
        // The lambda captures the position at bind time and reads the list when the card is
        // tapped.
        holder.cardMyCoupons.setOnClickListener(view -> couponsInterface.copyCouponCode(list.get(position).getCode()));
        // Sides use dp_10 and top dp_6, with dp_12 at the bottom. requestLayout is needed for the
        // changed margins to take effect.
        if (position==list.size()-1) {
            ((ViewGroup.MarginLayoutParams) holder.cardMyCoupons.getLayoutParams()).setMargins(
                    (int) context.getResources().getDimension(R.dimen.dp_10),
                    (int) context.getResources().getDimension(R.dimen.dp_6),
                    (int) context.getResources().getDimension(R.dimen.dp_10),
                    (int) context.getResources().getDimension(R.dimen.dp_12));
            holder.cardMyCoupons.requestLayout();
        }
    }

    /**
     * Both formats are created on each call rather than shared between calls. An input that doesn't
     * match yyyy-MM-dd is printed and shown as it came.
     */
    private String changeDateFormat(String startDate) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd.MM.yyyy");
        Date date = null;
        try {
            date = inputFormat.parse(startDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return startDate;
        }
        return outputFormat.format(date);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Receives the code of the tapped coupon; what "copy" means is left to the implementer.
     */
    public interface CouponsInterface {
        void copyCouponCode(String atString);
    }

    /**
     * Looks up the views once per inflated row, so binding only sets their content.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        private final View viewLine;
        private final AppCompatImageView imgRight;
        private final AppCompatTextView txtCoupons;
        private final AppCompatTextView txtCouponDate;
        private final CardView cardMyCoupons;
        private final ConstraintLayout constraintLayout;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            viewLine = itemView.findViewById(R.id.view_line);
            imgRight = itemView.findViewById(R.id.img_right);
            txtCoupons = itemView.findViewById(R.id.txt_coupon);
            txtCouponDate = itemView.findViewById(R.id.txt_coupon_date);
            cardMyCoupons = itemView.findViewById(R.id.card_my_coupons);
            constraintLayout = itemView.findViewById(R.id.cl_main);
        }
    }
}
