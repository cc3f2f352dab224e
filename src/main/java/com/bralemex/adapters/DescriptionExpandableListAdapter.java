/*
 * Presents a dish's option groups as an expandable list. Each header shows the group name and a
 * rule text chosen by the group's selection mode, and each child row shows one option with either
 * a checkbox or a radio button. Toggling a control writes straight into the shared
 * DishOptionsModel and OptionItem objects (the item's checked flag and the group's selected list)
 * and then calls the RefreshListener. Radio picks go through singleSelection, which remembers the
 * previous pick per group in lastCheckPos and rebuilds the list. getOptions later gathers the
 * checked items of every group from those same models.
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

public class DescriptionExpandableListAdapter extends BaseExpandableListAdapter {

    private Context _context;
    /**
     * The constructor stores the caller's list itself, so selections made here change the caller's
     * models, which are also reachable through getOptionsModelList.
     */
    private List<DishOptionsModel> optionsModelList = new ArrayList<>();
    /**
     * Overwritten on each getGroupView call, so it only holds the group bound last.
     */
    DishOptionsModel groupModel;
    /**
     * Reused by getOptions, which clears and refills it on each call.
     */
    private List<OptionItem> checkedList = new ArrayList<>();
    /**
     * Position of the previous radio pick in each group; a group without a pick has none.
     */
    private SparseIntArray lastCheckPos = new SparseIntArray();
    /**
     * Placed in front of each non-zero extra fee in the child rows.
     */
    String currency;
    double amount;
    /**
     * Called after each checkbox or radio change in a child row.
     */
    private RefreshListener updateBottomListener;
    /**
     * Reassigned on each getGroupView call, so it refers to the subtitle of the header bound last.
     */
    TextView txtChild;

    public DescriptionExpandableListAdapter(Context context, List<DishOptionsModel> optionsModelList,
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

    /**
     * Ids are plain positions, and the same child id recurs in every group that is long enough;
     * hasStableIds returns false, matching ids that shift whenever the data changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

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
        // Only a null convertView is inflated and a recycled header is reused, so every view below
        // has to be set again on each call.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_dish_header, null);
        }
        TextView lblListHeader = convertView.findViewById(R.id.header);
        Animation fadeOut = AnimationUtils.loadAnimation(_context, R.anim.anim_text);
        ImageView ivDropDown = convertView.findViewById(R.id.iv_dropdown);
        txtChild = convertView.findViewById(R.id.txt_child);
        txtChild.setTextColor(ContextCompat.getColor(_context, R.color.medium_black));

        // With "minRequiredGroupSelection", min 1 shows "required" and min 3 shows "Min 3
        // required"; min 1 and max 3 give "Choose at least 1 up to 3"; single selection shows
        // "required"; max 2 gives "Choose up to 2"; any other mode text gives "Optional". Mode
        // names are compared ignoring case.
        if (groupModel.getSelction().equalsIgnoreCase("minRequiredGroupSelection")) {
            if (groupModel.getGroupMin() == 1) {
                txtChild.setText("required");
            } else {
                txtChild.setText("Min " + groupModel.getGroupMin()
                        + " required");
            }


        } else if (groupModel.getSelction().equalsIgnoreCase("chooseMinAndMaxGroupSelection")) {
            txtChild.setText("Choose at least " + groupModel.getGroupMin() + " up to " + groupModel.getGetGroupMax());

        } else if (groupModel.getSelction().equalsIgnoreCase("groupSingleSelection")) {
            txtChild.setText("required");

        } else if (groupModel.getSelction().equalsIgnoreCase("chooseMaxGroupSelection")) {
            txtChild.setText("Choose up to " + groupModel.getGetGroupMax());

        } else {
            txtChild.setText("Optional");
        }
        // While the group's animation flag is set, the subtitle plays the fade with an overshoot
        // interpolator in the selected_tab colour; otherwise it stays medium_black.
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
                // The group is read again by position rather than from groupModel, because by then
                // that field holds whichever group was bound last. Clearing the flag stops the
                // next rebind from replaying the animation.
                DishOptionsModel groupModel = optionsModelList.get(groupPosition);
                groupModel.setAnimation(false);


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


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
            inflaterr.inflate(R.layout.item_dish_child, null);
        }
        // The row returned here is always newly inflated, so the listeners below belong to fresh
        // widgets and never to a row left over from another position.
        convertView = inflaterr.inflate(R.layout.item_dish_child, null);
        CheckBox cbDish = convertView.findViewById(R.id.checkbox);
        RadioButton rbOption = convertView.findViewById(R.id.radio_option_select);
        TextView txtExtraFee = convertView.findViewById(R.id.price);
        TextView txtName = convertView.findViewById(R.id.name);
        // Both controls take the model's checked flag before any listener is attached, so
        // restoring the state fires no callback.
        cbDish.setChecked(child.isChecked());
        rbOption.setChecked(child.isChecked());
        // The three min/max modes and any unmatched mode get the checkbox, and
        // "groupSingleSelection" gets the radio; GONE removes the unused control from the layout.
        if ((optionsModelList.get(groupPosition).getSelction().equalsIgnoreCase("minRequiredGroupSelection")
                || optionsModelList.get(groupPosition).getSelction().equalsIgnoreCase("chooseMinAndMaxGroupSelection")
                || optionsModelList.get(groupPosition).getSelction().equalsIgnoreCase("chooseMaxGroupSelection"))) {

            cbDish.setVisibility(View.VISIBLE);
            rbOption.setVisibility(View.GONE);

        } else {
            if (optionsModelList.get(groupPosition).getSelction().equalsIgnoreCase("groupSingleSelection")) {

                rbOption.setVisibility(View.VISIBLE);
                cbDish.setVisibility(View.GONE);
            } else {
                rbOption.setVisibility(View.GONE);
                cbDish.setVisibility(View.VISIBLE);
            }
        }
        // Sets the item's flag and adds it to or removes it from the group's selected list, so
        // both agree before refresh runs.
        cbDish.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            optionsModelList.get(groupPosition).getOptionItems().get(childPosition).setChecked(isChecked);


            if (isChecked) {
                optionsModelList.get(groupPosition).getSelectedList().add(optionsModelList.get(groupPosition).getOptionItems().get(childPosition));
            } else {
                optionsModelList.get(groupPosition).getSelectedList().remove(optionsModelList.get(groupPosition).getOptionItems().get(childPosition));
            }
            updateBottomListener.refresh();
        });
        // Every radio change goes through singleSelection, which updates the models and calls
        // notifyDataSetChanged, so the rows are rebuilt before refresh is called.
        rbOption.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            singleSelection(groupPosition, childPosition);

            updateBottomListener.refresh();
        });

        txtName.setText(child.getName());
        // The fee shows only when it is present and its int value is non-zero; a fee of 0.5
        // truncates to 0, so no price text is set.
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
     * group's selected list in step. notifyDataSetChanged then rebuilds the rows so the radios
     * match the models. Picking 0 and then 2 in one group leaves item 2 checked, item 0 unchecked
     * and that group's lastCheckPos at 2; other groups keep their picks.
     */
    public void singleSelection(int groupPos, int checkPos) {
        // A group with no stored key yields the -1 default, meaning it has no previous pick to
        // undo.
        if (lastCheckPos.get(groupPos, -1) == -1) {

            optionsModelList.get(groupPos).getOptionItems().get(checkPos).setChecked(true);
            optionsModelList.get(groupPos).getSelectedList().add(optionsModelList.get(groupPos).getOptionItems().get(checkPos));

        } else {
            optionsModelList.get(groupPos).getOptionItems().get(checkPos).setChecked(true);
            optionsModelList.get(groupPos).getSelectedList().add(optionsModelList.get(groupPos).getOptionItems().get(checkPos));

            optionsModelList.get(groupPos).getOptionItems().get(lastCheckPos.get(groupPos)).setChecked(false);
            optionsModelList.get(groupPos).getSelectedList().remove(optionsModelList.get(groupPos).getOptionItems().get(lastCheckPos.get(groupPos)));
        }

        // Stored only after the branch above has read the old position.
        lastCheckPos.put(groupPos, checkPos);

        notifyDataSetChanged();
    }

    public List<OptionItem> getOptions() {
        // The same list object is returned on each call after being emptied, so a result kept from
        // an earlier call changes with the next one.
        checkedList.clear();
        if (optionsModelList != null && !optionsModelList.isEmpty()) {
            for (int i = 0; i < optionsModelList.size(); i++) {
                // The null test sits in the loop condition, so a group with no option list is
                // skipped. If group 0 holds A (checked) and B and group 1 has a null list, the
                // result is [A].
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
     * Returns the adapter's own list, which is the one passed to the constructor.
     */
    public List<DishOptionsModel> getOptionsModelList() {
        return optionsModelList;
    }
}
