/*
 * Shows a meal plan as an expandable list: each group is a day (ViewPlanData) with a coloured "Day
 * N" label, its header text and calorie total, and each child is a dish with image, name, quantity
 * and line price. Remove, increase and decrease taps are passed to ViewPlanInterface with the
 * group and child positions. The adapter itself never changes the data, and because the
 * constructor's list is kept by reference, edits the caller makes to that list are what the
 * adapter shows next.
 */
package com.bralemex.adapters.subscription;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.bralemex.R;
import com.bralemex.modal.MealSchdule;
import com.bralemex.modal.SubsPlan.ViewPlanData;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ViewMealAdapter extends BaseExpandableListAdapter {
    double amount;
    private List<ViewPlanData> mainList=new ArrayList<>();
    private final Context _context;
    private final ViewPlanInterface viewPlanInterface;

    public interface ViewPlanInterface {
        void removeItem(int groupPosition, int position);
        void increaseItemQuantity(int groupPosition, int position);
        void decreaseItemQuantity(int groupPosition, int position);
    }

    public ViewMealAdapter(Context context, List<ViewPlanData> mainList, ViewPlanInterface viewPlanInterface) {
        this._context = context;
        this.mainList = mainList;
        this.viewPlanInterface = viewPlanInterface;
    }

    @Override
    public int getGroupCount() {
        return mainList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A day with a null dish list has no children.
        return (mainList.get(groupPosition).getDishesList() != null)
                ? mainList.get(groupPosition).getDishesList().size()
                : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mainList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mainList.get(groupPosition).getDishesList()
                .get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions double as ids; hasStableIds is false, so they are not expected to survive data
        // changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewPlanData group = (ViewPlanData) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_meal_plan_header, null);
        }
        AppCompatTextView txt_date = convertView
                .findViewById(R.id.txt_date);

        AppCompatTextView txt_calories = convertView
                .findViewById(R.id.txt_calories);

        ImageView img_arrow = convertView
                .findViewById(R.id.img_arrow);

        // Days are numbered from the group position, so group 0 is "Day 1" whatever the header
        // text says.
        String day = "Day "+(groupPosition+1);
        String header = day+" - "+group.getHeader();
        Spannable spannable = new SpannableString(header);
        // The colour span covers exactly the "Day N" prefix, whatever the number of digits in N.
        spannable.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(_context, R.color.progress_calories)),
                0,
                day.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        txt_date.setText(spannable, TextView.BufferType.SPANNABLE);
        txt_calories.setText(""+group.getCalories());
        // The arrow follows the model's expand flag rather than the isExpanded argument, so that
        // flag has to match the list's real state; expanded gives 0 degrees, collapsed 180.
        if (group.getExpand()){
            img_arrow.setRotation(0);
        }else {
            img_arrow.setRotation(180);
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        MealSchdule child = (MealSchdule) getChild(groupPosition, childPosition);
        LayoutInflater infalInflater = (LayoutInflater) this._context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = infalInflater.inflate(R.layout.item_meal_plan_child, null);
        }

        // A new child view is inflated on every call and returned, so nothing from an earlier row
        // carries over.
        View mView = infalInflater.inflate(R.layout.item_meal_plan_child, null);

        AppCompatImageView img_dish =  mView.findViewById(R.id.img_dish);
        AppCompatImageView img_remove =  mView.findViewById(R.id.img_remove);
        AppCompatImageView img_increase =  mView.findViewById(R.id.img_increase);
        AppCompatImageView img_decrease =  mView.findViewById(R.id.img_decrease);

        AppCompatTextView txt_dish_name =  mView.findViewById(R.id.txt_dish_name);
        AppCompatTextView txt_amount =  mView.findViewById(R.id.txt_amount);
        AppCompatTextView txt_count =  mView.findViewById(R.id.txt_count);


        Glide.with(_context).load(child.getImage()).into(img_dish);


        txt_dish_name.setText(child.getName());
        txt_count.setText(""+child.getDishQuantity());
        // Line total is unit price times quantity, e.g. 12.5 x 2 = 25.0, printed as Java's default
        // double text followed by a space and the currency.
        double amount=child.getPrice().getAmount()*(double) child.getDishQuantity();
        txt_amount.setText(amount+" "+child.getPrice().getCurrency());

        // Each listener captures the group and child positions of this bind, so the caller
        // receives indices into the list as it was when the row was drawn.
        img_remove.setOnClickListener(view -> viewPlanInterface.removeItem(groupPosition,childPosition));
        img_decrease.setOnClickListener(view -> viewPlanInterface.decreaseItemQuantity(groupPosition,childPosition));
        img_increase.setOnClickListener(view -> viewPlanInterface.increaseItemQuantity(groupPosition,childPosition));


        return mView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

}
