/*
 * Stand-in for shuhart StickyHeader (com.shuhart.stickyheader; not served): a RecyclerView
 * adapter whose rows belong to sections, each led by a header row that
 * StickyHeaderItemDecorator pins at the top of the list.
 */
package com.shuhart.stickyheader;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class StickyAdapter<SVH extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    /**
     * The adapter position of the header row of the section that holds itemPosition.
     */
    public abstract int getHeaderPositionForItem(int itemPosition);

    public abstract void onBindHeaderViewHolder(SVH holder, int headerPosition);

    public abstract SVH onCreateHeaderViewHolder(ViewGroup parent);
}
