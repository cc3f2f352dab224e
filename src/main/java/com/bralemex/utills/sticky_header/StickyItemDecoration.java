/*
 * Draws a pinned header over the top of a RecyclerView after its items are drawn. On each draw it
 * asks the StickyListener which header belongs to the first visible item. It then inflates a fresh
 * header view, lets the listener fill it, sizes it to the list width and paints it at the top
 * edge. The static userPosition sets the first adapter position from which the header shows and is
 * shared by every instance.
 */
package com.bralemex.utills.sticky_header;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class StickyItemDecoration extends RecyclerView.ItemDecoration {

    private final StickyListener mListener;
    private int bottomPosition = 0;
    /**
     * Static, so setting it affects every decoration; at 0 the header shows from the first item
     * on.
     */
    public static int userPosition;

    public StickyItemDecoration(StickyListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        // Child 0 is the topmost laid-out view, which may be partly scrolled off.
        View topChild = parent.getChildAt(0);
        if (null == topChild) {
            return;
        }

        // A child leaving in an animation has no adapter position, so nothing is drawn for that
        // frame.
        int topChildPosition = parent.getChildAdapterPosition(topChild);
        if (topChildPosition == RecyclerView.NO_POSITION) {
            return;
        }

        int headerPosition = mListener.getHeaderPositionForItem(topChildPosition);
        // A new header view is inflated and bound on every frame.
        View currentHeader = getHeaderViewForItem(headerPosition, parent);

        // The header is never attached to a parent, so it must be measured and laid out here or it
        // would draw at zero size.
        fixLayoutSize(parent, currentHeader);

        if (topChildPosition >= userPosition) {
            drawHeader(c, currentHeader);
        }

        // The cast requires a LinearLayoutManager or a subclass of it.
        LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
        int last = manager.findLastCompletelyVisibleItemPosition();
        // Captured on the first frame and kept from then on, unless the captured value was 0.
        if (bottomPosition == 0) {
            bottomPosition = last;
        }
        View bottomChild = parent.getChildAt(bottomPosition);
        if (null == bottomChild) {
            return;
        }

        int bottomChildPosition = parent.getChildAdapterPosition(bottomChild);
        if (bottomChildPosition == RecyclerView.NO_POSITION) {
            return;
        }
    }

    private View getHeaderViewForItem(int headerPosition, RecyclerView parent) {
        int layoutResId = mListener.getHeaderLayout(headerPosition);
        // Passing parent with attachToRoot false gives the view layout params from the
        // RecyclerView without adding it; fixLayoutSize reads those params.
        View header = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        mListener.bindHeaderData(header, headerPosition);
        return header;
    }



    private void drawHeader(Canvas c, View header) {
        // save and restore leave the canvas state unchanged for later drawing.
        c.save();
        c.translate(0, 0);
        header.draw(c);
        c.restore();
    }

    private void fixLayoutSize(ViewGroup parent, View view) {

        // Specs for parent (RecyclerView)
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        // Height is unspecified so the header takes the height its own layout asks for.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        // Specs for children (headers)
        int childWidthSpec = ViewGroup.getChildMeasureSpec(
                widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(),
                view.getLayoutParams().width);
        // Padding is subtracted, so a MATCH_PARENT header spans the list width less its side
        // padding.
        int childHeightSpec = ViewGroup.getChildMeasureSpec(
                heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(),
                view.getLayoutParams().height);

        view.measure(childWidthSpec, childHeightSpec);

        // Places the header at its own origin, so drawHeader paints it at the list's top-left
        // corner.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }


}
