package com.evnovel.fit24;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list that lays its adapter's rows out left to right and scrolls sideways. Every row is created
 * and laid out at once; scrolling moves the view's own scroll offset. Taps are reported through
 * the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    /**
     * Marks that rows must be rebuilt on the next layout. onLayout reads and clears it while
     * holding this view's lock.
     */
    public boolean dataChanged;
    ListAdapter adapter;
    /**
     * Total width of all rows from the last layout. maxScrollX is based on it.
     */
    int contentWidth;
    private View pressedView;
    private final DataSetObserver observer = new ListDataObserver(this);
    private final Scroller scroller;
    private final GestureDetector gestures;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any running fling.
                scroller.forceFinished(true);
                press(childAt(e.getX(), e.getY()));
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Any drag clears the press highlight, so a scroll never looks like a tap.
                unpress();
                // dx is positive when the finger moves left, so the content follows the finger.
                // The scrollTo override clamps the result.
                scrollBy((int) dx, 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // The velocity is negated because a leftward fling (negative vx) must raise scroll
                // x. The bounds come from the overridable minScrollX and maxScrollX.
                scroller.fling(getScrollX(), 0, (int) -vx, 0, minScrollX(), maxScrollX(), 0, 0);
                // Triggers computeScroll, which moves the fling forward one frame at a time.
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = childAt(e.getX(), e.getY());
                if (child != null) {
                    int pos = indexOfChild(child);
                    // The child index equals the adapter position, because every row is added in
                    // adapter order.
                    performItemClick(child, pos, adapter.getItemId(pos));
                }
                return true;
            }
        });
    }

    /** Clears the pressed state of the row under the finger, if any. */
    public synchronized void unpress() {
        if (pressedView != null) {
            pressedView.setPressed(false);
            pressedView = null;
        }
    }

    synchronized void press(View child) {
        unpress();
        pressedView = child;
        if (child != null) {
            child.setPressed(true);
        }
    }

    View childAt(float x, float y) {
        // Touch x is in view coordinates and rows are in content coordinates. For example, a tap
        // at 50 with scroll 300 hits content x 350.
        int cx = (int) x + getScrollX();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (cx >= child.getLeft() && cx < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    /** Smallest scroll offset; the first row's left edge at the view's left edge. */
    int minScrollX() {
        return 0;
    }

    /** Largest scroll offset; the last row's right edge at the view's right edge. */
    int maxScrollX() {
        // Zero when the rows fit, so short content never scrolls.
        return Math.max(0, contentWidth - getWidth());
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every drag, fling, selection and layout passes through here, so the offset stays within
        // min..max and y is always 0. If max is below min, min wins.
        super.scrollTo(Math.max(minScrollX(), Math.min(x, maxScrollX())), 0);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            // Keeps requesting frames until the scroller finishes.
            postInvalidate();
        }
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) {
            // Detaches from the old adapter so its changes stop marking this list as changed.
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        synchronized (this) {
            // Rows are rebuilt on the next layout, not here.
            dataChanged = true;
        }
        scrollTo(0, 0);
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /** Scrolls the given row's left edge to the view's left edge. */
    @Override
    public void setSelection(int position) {
        // position is a child index, which equals the adapter position. Out of range, getChildAt
        // returns null and nothing happens.
        View child = getChildAt(position);
        if (child != null) {
            scrollTo(child.getLeft(), 0);
        }
    }

    @Override
    protected synchronized void onLayout(boolean changed, int l, int t, int r, int b) {
        if (adapter == null) {
            return;
        }
        int height = b - t;
        if (dataChanged) {
            dataChanged = false;
            // Rows about to be removed must not stay pressed.
            unpress();
            removeAllViewsInLayout();
            for (int i = 0; i < adapter.getCount(); i++) {
                // No convertView is reused. Every row is built anew, so the cost grows with the
                // adapter's count.
                View child = adapter.getView(i, null, this);
                LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    // Rows without params get their natural width and the list's full height.
                    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                // addViewInLayout adds the row without requesting another layout from inside this
                // one.
                addViewInLayout(child, -1, lp, true);
            }
        }
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // A fixed width is exact. Wrap or match width is measured unbounded, because the row
            // strip has no width limit.
            int widthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // A fixed height is exact. MATCH_PARENT gets exactly the list's height, and
            // WRAP_CONTENT gets at most that.
            int heightSpec = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(height, lp.height == LayoutParams.MATCH_PARENT
                    ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
            child.measure(widthSpec, heightSpec);
            // Rows sit end to end and top-aligned. For example, widths 100, 80, 120 give lefts 0,
            // 100, 180 and a contentWidth of 300.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        contentWidth = left;
        // Re-clamps the current offset against the new content width, for example after rows
        // shrink.
        scrollTo(getScrollX(), 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The rows only show data; every touch is handled by the list itself.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event goes to the detector first. The press is cleared on up or cancel, whether or
        // not it became a tap.
        gestures.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            unpress();
        }
        return true;
    }
}
