/*
 * Stand-in for appyvet material RangeBar (com.appyvet.materialrangebar; not served): a
 * two-thumb range picker over the whole numbers from tickStart to tickEnd. Each pin's value is
 * its number as a string (e.g. "250"); dragging a thumb moves its pin and reports through
 * OnRangeBarChangeListener. Drawn in code, no resources.
 */
package com.appyvet.materialrangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeBar extends View {

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                   String leftPinValue, String rightPinValue);

        void onTouchStarted(RangeBar rangeBar);

        void onTouchEnded(RangeBar rangeBar);
    }

    private final float density = getResources().getDisplayMetrics().density;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int tickStart = 0;
    private int tickEnd = 100;
    private int leftValue = 0;
    private int rightValue = 100;
    private boolean draggingLeft;
    private OnRangeBarChangeListener listener;

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(2 * density);
        rangePaint.setColor(Color.rgb(0x00, 0x96, 0x88));
        rangePaint.setStrokeWidth(4 * density);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Also moves the left pin to the new start.
     */
    public void setTickStart(float tickStart) {
        // The int cast drops any fraction (2.7 gives 2), while the library keeps its ticks as
        // floats.
        this.tickStart = (int) tickStart;
        leftValue = this.tickStart;
        invalidate();
    }

    /**
     * Also moves the right pin to the new end.
     */
    public void setTickEnd(float tickEnd) {
        this.tickEnd = (int) tickEnd;
        rightValue = this.tickEnd;
        invalidate();
    }

    /**
     * Values are kept within the ticks.
     */
    public void setRangePinsByValue(float leftPinValue, float rightPinValue) {
        leftValue = clamp(Math.round(leftPinValue));
        rightValue = clamp(Math.round(rightPinValue));
        invalidate();
    }

    public String getLeftPinValue() {
        return String.valueOf(leftValue);
    }

    public String getRightPinValue() {
        return String.valueOf(rightValue);
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    private int clamp(int value) {
        return Math.max(tickStart, Math.min(tickEnd, value));
    }

    private float thumbRadius() {
        return 8 * density;
    }

    private float trackLeft() {
        return getPaddingLeft() + 2 * thumbRadius();
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - 2 * thumbRadius();
    }

    private float xOf(int value) {
        float fraction = tickEnd == tickStart ? 0 : (value - tickStart) / (float) (tickEnd - tickStart);
        return trackLeft() + fraction * (trackRight() - trackLeft());
    }

    private int valueAt(float x) {
        float fraction = (x - trackLeft()) / (trackRight() - trackLeft());
        return clamp(tickStart + Math.round(fraction * (tickEnd - tickStart)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (56 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() - getPaddingBottom() - 2 * thumbRadius();
        float left = xOf(leftValue);
        float right = xOf(rightValue);
        canvas.drawLine(trackLeft(), y, trackRight(), y, trackPaint);
        canvas.drawLine(left, y, right, y, rangePaint);
        canvas.drawCircle(left, y, thumbRadius(), rangePaint);
        canvas.drawCircle(right, y, thumbRadius(), rangePaint);
        canvas.drawText(getLeftPinValue(), left, y - 2 * thumbRadius(), textPaint);
        canvas.drawText(getRightPinValue(), right, y - 2 * thumbRadius(), textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                draggingLeft = Math.abs(event.getX() - xOf(leftValue)) < Math.abs(event.getX() - xOf(rightValue))
                        || (leftValue == rightValue && event.getX() < xOf(leftValue));
                if (listener != null) {
                    listener.onTouchStarted(this);
                }
                moveThumb(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onTouchEnded(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * A thumb stops at the other one, so the left value never exceeds the right.
     */
    private void moveThumb(float x) {
        int value = valueAt(x);
        if (draggingLeft) {
            value = Math.min(value, rightValue);
            if (value == leftValue) {
                return;
            }
            leftValue = value;
        } else {
            value = Math.max(value, leftValue);
            if (value == rightValue) {
                return;
            }
            rightValue = value;
        }
        invalidate();
        if (listener != null) {
            // Pin indices are the value minus tickStart, as with a tick interval of 1: with ticks
            // from 100, pins at 250 and 400 give indices 150 and 300. This stub has no tick
            // interval setting, unlike the library.
            listener.onRangeChangeListener(this, leftValue - tickStart, rightValue - tickStart,
                    getLeftPinValue(), getRightPinValue());
        }
    }
}
