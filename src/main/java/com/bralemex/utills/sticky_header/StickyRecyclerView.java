/*
 * A RecyclerView that, when given an adapter implementing StickyListener, adds a
 * StickyItemDecoration that uses that adapter as its listener to draw pinned headers.
 */
package com.bralemex.utills.sticky_header;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class StickyRecyclerView extends RecyclerView {
    private StickyItemDecoration stickyItemDecoration;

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
     * A decoration is added only when the adapter implements StickyListener. The decoration of an
     * earlier adapter is removed first.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // Removes the decoration tied to the earlier adapter so it does not draw headers over the
        // new one.
        if (stickyItemDecoration != null) {
            removeItemDecoration(stickyItemDecoration);
        }
        if (getAdapter() instanceof StickyListener) {
            setStickyItemDecoration();
        }
    }

    private void setStickyItemDecoration() {
        // The cast holds because setAdapter checks instanceof before calling this.
        stickyItemDecoration = new StickyItemDecoration((StickyListener) getAdapter());
        addItemDecoration(stickyItemDecoration);
    }
}
