/*
 * Shows a dish's option groups in an expandable list, with headers from list_header_expandable_lv
 * and rows from item_child_expandable. Each header shows the group name plus a rule text picked by
 * the group's selection mode, and each row shows one option with a checkbox or a radio. Checkbox
 * changes update only the item's checked flag and the group's selected list. Radio changes go
 * through singleSelection, which keeps one pick per group through lastCheckPos and rebuilds the
 * list, and then the RefreshListener is called. getOptions collects the checked items of all
 * groups from the same shared models.
 */
package com.bralemex.adapters;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bralemex.R;
import com.bralemex.interfaces.RefreshListener;
import com.bralemex.modal.DishOptionsModel;
import com.bralemex.modal.OptionItem;

import java.util.ArrayList;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context _context;
    /**
     * Assigned the caller's list in the constructor, so every flag and selected list changed here
     * is visible to the caller.
     */
    private List<DishOptionsModel> optionsModelList = new ArrayList<>();
    /**
     * Replaced on each getGroupView call; it only ever holds the last bound group.
     */
    DishOptionsModel groupModel;
    /**
     * Cleared and refilled by each getOptions call rather than created anew.
     */
    private List<OptionItem> checkedList = new ArrayList<>();
    /**
     * Position of the previous radio pick in each group; a group without a pick has none.
     */
    private SparseIntArray lastCheckPos = new SparseIntArray();
    /**
     * Put before each non-zero extra fee in the rows.
     */
    String currency;
    double amount;
    /**
     * Called only after radio changes; checkbox changes update the models without calling it.
     */
    private RefreshListener updateBottomListener;

    public ExpandableListAdapter(Context context, List<DishOptionsModel> optionsModelList,
                                 String currency, double amount, RefreshListener updateListener) {
        this._context = context;
        this.optionsModelList = optionsModelList;
        this.currency = currency;
        this.updateBottomListener = updateListener;
        this.amount = amount;
    }

    @Override
    public int getGroupCount() {
        return this.optionsModelList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // A null option list counts as zero children.
        return (optionsModelList.get(groupPosition).getOptionItems() != null) ?
                this.optionsModelList.get(groupPosition).getOptionItems().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.optionsModelList.get(groupPosition);
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return this.optionsModelList.get(groupPosition).getOptionItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Ids are raw positions that move when the data changes, in line with hasStableIds returning
     * false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        groupModel = (DishOptionsModel) getGroup(groupPosition);
        // A recycled header skips inflation, so all texts and colours below are reset on each
        // call.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_header_expandable_lv, null);
        }
        Animation fadeOut = AnimationUtils.loadAnimation(_context, R.anim.anim_text);
        TextView lblListHeader = convertView.findViewById(R.id.header);
        TextView txtChild = convertView.findViewById(R.id.txt_child);

        // In two modes the numbers come from the group's first option item: min 2 shows "Min 2
        // required", and min 1 with max 3 shows "Choose at least 1 up to 3", so such groups need
        // at least one item. The min-1 test and the max-only text read the group's own getGroupMin
        // and getGetGroupMax.
        if (groupModel.getSelction().equalsIgnoreCase("minRequiredGroupSelection")) {
            if (groupModel.getGroupMin() == 1) {
                txtChild.setText("required");
            } else {
                txtChild.setText("Min " + groupModel.getOptionItems().get(0).getGroupMinSelection()
                        + " required");
            }


        } else if (groupModel.getSelction().equalsIgnoreCase("chooseMinAndMaxGroupSelection")) {
            txtChild.setText("Choose at least " + groupModel.getOptionItems().get(0).getGroupMinSelection() + " up to " + groupModel.getOptionItems().get(0).getGroupMaxSelection());

        } else if (groupModel.getSelction().equalsIgnoreCase("groupSingleSelection")) {
            txtChild.setText("required");

        } else if (groupModel.getSelction().equalsIgnoreCase("chooseMaxGroupSelection")) {
            txtChild.setText("Choose up to " + groupModel.getGetGroupMax());

        } else {
            txtChild.setText("Optional");
        }
        // The animation flag chooses between the overshoot fade in selected_tab colour and the
        // plain medium_black text.
        if (groupModel.isAnimation()) {
            fadeOut.setInterpolator(new AnticipateOvershootInterpolator());
            txtChild.setAnimation(fadeOut);
            txtChild.setTextColor(ContextCompat.getColor(_context, R.color.selected_tab));
        } else {
            txtChild.setTextColor(ContextCompat.getColor(_context, R.color.medium_black));
        }

        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Looks the group up by position, since groupModel has by then moved on to the
                // header bound last; clearing the flag keeps later rebinds from animating again.
                DishOptionsModel groupModel = optionsModelList.get(groupPosition);
                groupModel.setAnimation(false);


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ImageView ivDropDown = convertView.findViewById(R.id.iv_dropdown);


        lblListHeader.setText(groupModel.getGroupName());

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final OptionItem child = (OptionItem) getChild(groupPosition, childPosition);
        LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LayoutInflater inflaterr = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            inflaterr.inflate(R.layout.item_child_expandable, null);
        }
        // Each call returns a new row, so listeners are attached to fresh widgets and no row
        // carries over another position's listener.
        convertView = inflaterr.inflate(R.layout.item_child_expandable, null);
        CheckBox cbDish = convertView.findViewById(R.id.checkbox);
        RadioButton rbOption = convertView.findViewById(R.id.radio_option_select);
        TextView txtExtraFee = convertView.findViewById(R.id.price);
        TextView txtName = convertView.findViewById(R.id.name);
        // The checked state is restored before the listeners are set, so it triggers no callback.
        cbDish.setChecked(child.isChecked());
        rbOption.setChecked(child.isChecked());
        // INVISIBLE hides the unused control but keeps its space, so rows line up whichever
        // control is shown; any mode not named here gets the checkbox.
        if ((optionsModelList.get(groupPosition).getSelction().equalsIgnoreCase("minRequiredGroupSelection")
                || optionsModelList.get(groupPosition).getSelction().equalsIgnoreCase("chooseMinAndMaxGroupSelection")
                || optionsModelList.get(groupPosition).getSelction().equalsIgnoreCase("chooseMaxGroupSelection"))) {

            cbDish.setVisibility(View.VISIBLE);
            rbOption.setVisibility(View.INVISIBLE);

        } else {
            if (optionsModelList.get(groupPosition).getSelction().equalsIgnoreCase("groupSingleSelection")) {

                rbOption.setVisibility(View.VISIBLE);
                cbDish.setVisibility(View.INVISIBLE);
            } else {
                rbOption.setVisibility(View.INVISIBLE);
                cbDish.setVisibility(View.VISIBLE);
            }
        }
        // Keeps the item's flag and the group's selected list in step with the checkbox.
        cbDish.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            optionsModelList.get(groupPosition).getOptionItems().get(childPosition).setChecked(isChecked);


            if (isChecked) {
                optionsModelList.get(groupPosition).getSelectedList().add(optionsModelList.get(groupPosition).getOptionItems().get(childPosition));
            } else {
                optionsModelList.get(groupPosition).getSelectedList().remove(optionsModelList.get(groupPosition).getOptionItems().get(childPosition));
            }
        });
        // Each radio change runs singleSelection, which rebuilds the rows from the models, and
        // then notifies the listener.
        rbOption.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            singleSelection(groupPosition, childPosition);

            updateBottomListener.refresh();
        });

        txtName.setText(child.getName());
        // Shown only for a present fee whose int value is non-zero; 0.5 becomes 0 and is left out.
        if (child.getExtraFee() != null && child.getExtraFee().intValue() != 0) {
            txtExtraFee.setText("+ " + currency + " " + child.getExtraFee());
        }

        return convertView;


    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Checks the picked item, unchecks the item at the previous pick position, and keeps the
     * selected list in step. notifyDataSetChanged then rebuilds the rows from the models. Picking
     * 1 and then 3 in one group leaves item 3 checked, item 1 unchecked and that group's
     * lastCheckPos at 3; other groups keep their picks.
     */
    public void singleSelection(int groupPos, int checkPos) {
        // The -1 default means no earlier pick exists in this group, so nothing needs unchecking.
        if (lastCheckPos.get(groupPos, -1) == -1) {

            optionsModelList.get(groupPos).getOptionItems().get(checkPos).setChecked(true);
            optionsModelList.get(groupPos).getSelectedList().add(optionsModelList.get(groupPos).getOptionItems().get(checkPos));

        } else {
            optionsModelList.get(groupPos).getOptionItems().get(checkPos).setChecked(true);
            optionsModelList.get(groupPos).getSelectedList().add(optionsModelList.get(groupPos).getOptionItems().get(checkPos));

            optionsModelList.get(groupPos).getOptionItems().get(lastCheckPos.get(groupPos)).setChecked(false);
            optionsModelList.get(groupPos).getSelectedList().remove(optionsModelList.get(groupPos).getOptionItems().get(lastCheckPos.get(groupPos)));
        }

        // Written last, since the branch above still needs the previous position.
        lastCheckPos.put(groupPos, checkPos);

        notifyDataSetChanged();
    }

    public List<OptionItem> getOptions() {
        // Emptied first and returned as the same object, so the caller's earlier result is
        // overwritten by this call.
        checkedList.clear();
        if (optionsModelList != null && !optionsModelList.isEmpty()) {
            for (int i = 0; i < optionsModelList.size(); i++) {
                // Groups with a null option list fail the loop condition at once and add nothing;
                // only items whose flag is set are collected, in group then item order.
                for (int j = 0; optionsModelList.get(i).getOptionItems() != null
                        && j < optionsModelList.get(i).getOptionItems().size(); j++) {
                    if (optionsModelList.get(i).getOptionItems().get(j).isChecked()) {

                        checkedList.add(optionsModelList.get(i).getOptionItems().get(j));
                    }
                }
            }

        }

        return checkedList;
    }

    /**
     * Gives back the constructor's list, not a copy.
     */
    public List<DishOptionsModel> getOptionsModelList() {
        return optionsModelList;
    }
}
