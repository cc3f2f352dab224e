/*
 * Backs an expandable filter list whose groups are MenuFilterData headers and whose children are
 * MenuFilterList options, each with a checkbox. Group rows choose an icon by matching the header
 * text against localized strings; child rows show the option name and its stored selection.
 * Toggling a checkbox writes the new state straight into the MenuFilterData list passed to the
 * constructor, so the caller reads the user's choices from its own list.
 */
package com.bralemex.adapters.subscription;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.bralemex.R;
import com.bralemex.modal.RestaurantDetailResponse.MenuFilterData;
import com.bralemex.modal.RestaurantDetailResponse.menuLIst.MenuFilterList;

import java.util.ArrayList;
import java.util.List;

public class MenuExpandableFilterAdapter extends BaseExpandableListAdapter {

    private List<MenuFilterData> mainList=new ArrayList<>();
    private final List<MenuFilterList> subList = new ArrayList<>();
    private final Context _context;

    public MenuExpandableFilterAdapter(Context context, List<MenuFilterData> mainList) {
        this._context = context;
        // Holds the caller's list by reference, not a copy, which is what lets checkbox changes
        // reach the caller.
        this.mainList = mainList;
    }

    @Override
    public int getGroupCount() {
        return mainList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose option list is null reports no children instead of failing.
        return (mainList.get(groupPosition).getFilterDataList() != null)
                ? mainList.get(groupPosition).getFilterDataList().size()
                : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mainList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mainList.get(groupPosition).getFilterDataList()
                .get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; hasStableIds returns false, so the list does not rely on them
        // across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        MenuFilterData group = (MenuFilterData) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.recycler_view_header_item, null);
        }
        AppCompatTextView text_view = convertView
                .findViewById(R.id.text_view);
        ImageView iv_header = convertView
                .findViewById(R.id.iv_header);

        // Headers are compared with resource strings in the current locale, so header text must
        // come from those same resources; if none of the four match, the icon view keeps whatever
        // image it already had.
        if (group.getHeader().equals(_context.getResources().getString(R.string.cusines))){
            iv_header.setImageResource(R.drawable.icon_cuisines);
        }else  if (group.getHeader().equals(_context.getResources().getString(R.string.meal_types))){
            iv_header.setImageResource(R.drawable.icon_meal_type);
        }else  if (group.getHeader().equals(_context.getResources().getString(R.string.dish_types))){
            iv_header.setImageResource(R.drawable.icon_dish_type);
        }else  if (group.getHeader().equals(_context.getResources().getString(R.string.nutrition))){
            iv_header.setImageResource(R.drawable.icon_nutrition);
        }
        text_view.setText(group.getHeader());
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
      MenuFilterList child = (MenuFilterList) getChild(groupPosition, childPosition);
        LayoutInflater infalInflater = (LayoutInflater) this._context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = infalInflater.inflate(R.layout.recycler_view_item, null);
        }

        // The child row is inflated fresh on each call and that new view is returned, so its
        // checkbox has no earlier listener when setChecked runs.
        View mView = infalInflater.inflate(R.layout.recycler_view_item, null);

        CheckBox imv_filter_item = (CheckBox) mView.findViewById(R.id.imv_filter_item);
        TextView filterName =  (TextView) mView.findViewById(R.id.txt_filter_item);

        // The stored state is applied before the listener is attached, so showing it does not
        // write back into the model.
        imv_filter_item.setChecked(child.getSelected());
        filterName.setText(child.getFilterName());
        // Group and child positions are captured at bind time; the listener sets the selected flag
        // on the option at those indices in mainList.
        imv_filter_item.setOnCheckedChangeListener((buttonView, isChecked) -> mainList.get(groupPosition).getFilterDataList().get(childPosition).setSelected(isChecked));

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

    public List<MenuFilterList> getOptions() {
        return subList;
    }

}
