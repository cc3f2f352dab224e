/*
 * Supplies the rows of a navigation drawer menu as DuoOptionView items. Each label is paired with
 * the icon at the same index, so the two lists must have the same length. getView records which
 * view currently shows each position, so setViewSelected can change the selected state of views on
 * screen without a redraw.
 */
package com.bralemex.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import nl.psdcompany.duonavigationdrawer.views.DuoOptionView;

public class MenuAdapterr extends BaseAdapter {

    private ArrayList<String> mOptions = new ArrayList<>();
    private ArrayList<Integer> mMenuIcons = new ArrayList<>();
    /**
     * Indexed by position; holds the view last bound to each position, or null if none.
     */
    private ArrayList<DuoOptionView> mOptionViews = new ArrayList<>();

    public MenuAdapterr(ArrayList<String> options, ArrayList<Integer> menuIcons) {
        mOptions = options;
        mMenuIcons = menuIcons;
    }

    @Override
    public int getCount() {
        return mOptions.size();
    }

    @Override
    public Object getItem(int position) {
        return mOptions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * With selected true, the view at position becomes selected and every other recorded view is
     * deselected. With false the pattern flips: for position 2, view 2 is deselected and all the
     * others are selected.
     */
    public void setViewSelected(int position, boolean selected) {
        for (int i = 0; i < mOptionViews.size(); i++) {
            if (mOptionViews.get(i) == null) {
                continue;
            }
            if (i == position) {
                mOptionViews.get(i).setSelected(selected);
            } else {
                mOptionViews.get(i).setSelected(!selected);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        String option = mOptions.get(position);
        // Throws if mMenuIcons is shorter than mOptions or if the entry is null when it is
        // unboxed.
        int menuIcon = mMenuIcons.get(position);
        DuoOptionView optionView;

        if (convertView == null) {
            optionView = new DuoOptionView(parent.getContext());
        } else {
            optionView = (DuoOptionView) convertView;
        }

        optionView.bind(option, menuIcon, null,null);
        // A recycled view may still be recorded under its old position, so that slot is cleared
        // and one view is never tracked twice.
        int oldIndex = mOptionViews.indexOf(optionView);
        if (oldIndex >= 0) {
            mOptionViews.set(oldIndex, null);
        }
        // Pads with nulls so that set(position) is in range. With size 1 and position 3, nulls are
        // added at indexes 1, 2 and 3.
        while (mOptionViews.size() <= position) {
            mOptionViews.add(null);
        }
        mOptionViews.set(position, optionView);

        return optionView;
    }
}
