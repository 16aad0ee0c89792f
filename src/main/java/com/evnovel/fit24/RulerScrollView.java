package com.evnovel.fit24;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Horizontal ruler of RulerTickView cells, one cell per ten steps. The value under the view's
 * centre is the current value; it can scroll from minValue to maxValue.
 */
public class RulerScrollView extends HorizontalListView {
    int minValue, maxValue;
    float stepValue, currentValue;
    RulerReadyCallback pendingCallback;
    private boolean readyPending;
    private ValueChangeCallback valueListener;
    private RulerAdapter rulerAdapter;

    public RulerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets bounds and step and rebuilds the cells. */
    public void setup(int min, int max, float step) {
        minValue = min;
        maxValue = max;
        stepValue = step;
        if (rulerAdapter == null) {
            rulerAdapter = new RulerAdapter(this);
            setAdapter(rulerAdapter);
        } else {
            // Keeps the same adapter, so the scroll offset is kept. A new setAdapter would reset
            // it to 0.
            rulerAdapter.notifyDataSetChanged();
        }
    }

    /** Limits scrolling to min..max; the cells stay as they are. */
    public void setRange(int min, int max) {
        // Nothing is rebuilt or re-clamped now. The new range applies from the next scroll.
        minValue = min;
        maxValue = max;
    }

    /** Scrolls so that the value sits under the centre. */
    public void setToValue(float value) {
        // This scroll may already have reported the centre value through onScrollChanged. The
        // exact clamped value is then stored and reported again.
        scrollTo(xOf(value) - getWidth() / 2, 0);
        currentValue = Math.min(Math.max(value, minValue), maxValue);
        if (valueListener != null) {
            valueListener.onValueChanged(currentValue);
        }
    }

    /** Runs the callback once the ruler has been laid out. */
    void whenLaidOut(RulerReadyCallback callback) {
        pendingCallback = callback;
        readyPending = true;
        // When already laid out with no layout pending, the callback is posted now. Otherwise
        // onLayout posts it.
        if (getWidth() > 0 && !isLayoutRequested()) {
            readyPending = false;
            post(new RulerLayoutRunnable(this));
        }
    }

    void setOnValueChangeListener(ValueChangeCallback callback) {
        valueListener = callback;
    }

    int cellWidth() {
        // 120dp per cell, for example 240px at density 2.
        return (int) (120 * getResources().getDisplayMetrics().density);
    }

    /**
     * Content x of a value. Cell 0 is blank; cell 1 has minValue on its centre tick, and each cell
     * spans ten steps.
     */
    int xOf(float value) {
        float cell = cellWidth();
        // Example with a 240px cell, min 30 and step 0.1: one cell spans 1.0, so 31.5 maps to 360
        // + 1.5 × 240 = 720.
        return Math.round(cell * 1.5f + (value - minValue) / (stepValue * 10) * cell);
    }

    float valueAtCentre() {
        float cell = cellWidth();
        // The inverse of xOf. With scroll 600 and width 240, the centre is 720, giving 30 + (720 −
        // 360) / 240 × 1.0 = 31.5.
        return minValue + (getScrollX() + getWidth() / 2 - cell * 1.5f) / cell * stepValue * 10;
    }

    @Override
    int minScrollX() {
        // Both scroll bounds put a range end under the centre, replacing the 0..content-width
        // range.
        return xOf(minValue) - getWidth() / 2;
    }

    @Override
    int maxScrollX() {
        return xOf(maxValue) - getWidth() / 2;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        currentValue = valueAtCentre();
        if (valueListener != null) {
            valueListener.onValueChanged(currentValue);
        }
    }

    @Override
    protected synchronized void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (readyPending) {
            readyPending = false;
            // Posted rather than run here, so the callback runs after this layout pass has
            // finished.
            post(new RulerLayoutRunnable(this));
        }
    }
}
