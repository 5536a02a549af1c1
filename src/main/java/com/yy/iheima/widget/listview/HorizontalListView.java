/*
 * Lays out every adapter item side by side and scrolls them sideways with a GestureDetector.
 * rebuild creates all children whenever the adapter is set or reports a change. onMeasure lets
 * each child take its natural width, and onLayout places the children left to right, shifted by
 * the scroll offset mScrollX, which is kept between 0 and the content width minus the view width.
 * Scroll gestures and setSelection change that offset and request a new layout, and taps map to
 * item clicks by x position.
 */
package com.yy.iheima.widget.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Adapter view that lays its items out in one row and scrolls sideways. It builds every item,
 * which suits the short lists it shows (the people chosen so far).
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Pixels the content is shifted left; 0 shows the first item at the left edge.
     */
    private int mScrollX;
    /**
     * Sum of the children's measured widths, set in onLayout; scrollToOffset reads it to clamp.
     */
    private int mContentWidth;
    private final GestureDetector mGestures;

    /**
     * Any change, even to one item, rebuilds every child from scratch.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes onTouchEvent return true, so the rest of the
                // gesture is delivered here.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx is the distance since the previous scroll event, positive when the finger
                // moves left, which increases the offset.
                scrollToOffset(mScrollX + (int) dx);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Only x is tested. The child index equals the adapter position because rebuild
                // adds every item in order.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // Detaching the observer keeps changes in an old adapter from rebuilding this view.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        rebuild();
    }

    public void bindAdapter(ListAdapter adapter) {
        setAdapter(adapter);
    }

    public void setListAdapter(ListAdapter adapter) {
        setAdapter(adapter);
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /** Scrolls so that item {@code position} shows at the right end. */
    @Override
    public void setSelection(int position) {
        // Only positions with a built child can be shown; anything else is ignored.
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        View child = getChildAt(position);
        // Example: child right edge at 500 while scrolled by 100 in a 300-wide view gives 500 +
        // 100 - 300 = 300, so that item's right edge meets the view's right edge.
        scrollToOffset(child.getRight() + mScrollX - getWidth());
    }

    private void scrollToOffset(int offset) {
        // Example: 800 px of content in a 300-wide view allows offsets from 0 to 500; shorter
        // content allows only 0.
        int max = Math.max(0, mContentWidth - getWidth());
        mScrollX = Math.max(0, Math.min(offset, max));
        requestLayout();
    }

    private void rebuild() {
        // The null convertView means views are never recycled, so each rebuild costs one new view
        // per item.
        removeAllViewsInLayout();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View child = mAdapter.getView(i, null, this);
                LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    // Items without their own params take their natural width and fill the height.
                    lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, i, lp, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children may be as tall as this view but choose their own width through the UNSPECIFIED
        // spec.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            total += getChildAt(i).getMeasuredWidth();
        }
        mContentWidth = total;
        // The offset is clamped again because items or the width may have shrunk since the last
        // scroll.
        mScrollX = Math.max(0, Math.min(mScrollX, Math.max(0, mContentWidth - (right - left))));
        // Scrolling is done by placing children at negative x, not by scrolling the view.
        int x = -mScrollX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        mContentWidth = x + mScrollX;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestures.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
