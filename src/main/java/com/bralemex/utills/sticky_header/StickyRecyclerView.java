package com.bralemex.utills.sticky_header;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class StickyRecyclerView extends RecyclerView {
    public StickyRecyclerView(Context context) {
        super(context);
    }

    public StickyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A decoration is added only when the adapter implements StickyListener. Each such call adds
     * another decoration without removing earlier ones.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if (getAdapter() instanceof StickyListener) {
            setStickyItemDecoration();
        }
    }

    private void setStickyItemDecoration() {
        addItemDecoration(new StickyItemDecoration((StickyListener) getAdapter()));
    }
}
