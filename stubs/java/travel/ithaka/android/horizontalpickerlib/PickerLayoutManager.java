/*
 * Stand-in for ithaka's horizontal picker (travel.ithaka.android.horizontalpickerlib; not
 * served): a LinearLayoutManager that shrinks (and, with changeAlpha, fades) each child by its
 * distance from the middle of the list, and when scrolling settles reports the child nearest
 * the middle to the onScrollStopListener.
 */
package travel.ithaka.android.horizontalpickerlib;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PickerLayoutManager extends LinearLayoutManager {

    public interface onScrollStopListener {
        void selectedView(View view);
    }

    private boolean changeAlpha = true;
    private float scaleDownBy = 0.66f;
    private float scaleDownDistance = 0.9f;
    private onScrollStopListener onScrollStopListener;

    public PickerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setChangeAlpha(boolean changeAlpha) {
        this.changeAlpha = changeAlpha;
    }

    /**
     * How much a child shrinks at scaleDownDistance from the middle (0.5 = to half its size).
     */
    public void setScaleDownBy(float scaleDownBy) {
        this.scaleDownBy = scaleDownBy;
    }

    /**
     * The distance from the middle, as a fraction of half the list's length, at which a child
     * is shrunk by the full scaleDownBy; children further away stay at that size.
     */
    public void setScaleDownDistance(float scaleDownDistance) {
        this.scaleDownDistance = scaleDownDistance;
    }

    public void setOnScrollStopListener(onScrollStopListener onScrollStopListener) {
        this.onScrollStopListener = onScrollStopListener;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        scaleChildren();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        scaleChildren();
        return scrolled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        scaleChildren();
        return scrolled;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE && onScrollStopListener != null && getChildCount() > 0) {
            View nearest = getChildAt(0);
            for (int i = 1; i < getChildCount(); i++) {
                if (distanceFromMiddle(getChildAt(i)) < distanceFromMiddle(nearest)) {
                    nearest = getChildAt(i);
                }
            }
            onScrollStopListener.selectedView(nearest);
        }
    }

    private float middle() {
        return getOrientation() == HORIZONTAL ? getWidth() / 2f : getHeight() / 2f;
    }

    private float distanceFromMiddle(View child) {
        float childMiddle = getOrientation() == HORIZONTAL
                ? (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f
                : (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f;
        return Math.abs(middle() - childMiddle);
    }

    private void scaleChildren() {
        float fullDistance = scaleDownDistance * middle();
        if (fullDistance <= 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float fraction = Math.min(distanceFromMiddle(child), fullDistance) / fullDistance;
            float scale = Math.max(0f, 1f - scaleDownBy * fraction);
            child.setScaleX(scale);
            child.setScaleY(scale);
            if (changeAlpha) {
                child.setAlpha(scale);
            }
        }
    }
}
