package com.bralemex.utills;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root of a category or plan page: the pager shrinks the pages beside the centred one by drawing
 * their content scaled about the centre.
 */
public class CustomLinearLayout extends LinearLayout {

    private float scale = 1f;

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scales the drawn content in both axes, e.g. 0.7 for a page one step away from the centre.
     */
    public void setScaleBoth(float scale) {
        this.scale = scale;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
