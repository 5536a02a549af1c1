/*
 * Raises the ListView's vertical overscroll limit to a fixed 60 dp, so drags past either end move
 * the list visibly before it returns.
 */
package com.yy.iheima.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List view that lets the user pull a little past either end; the list springs back when let go.
 */
public class BounceListView extends ListView {

    private static final int MAX_OVERSCROLL_DP = 60;
    private final int mMaxOverscroll;

    public BounceListView(Context context) {
        this(context, null);
    }

    public BounceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts dp to pixels once; for example, a density of 2.0 gives 120 px.
        mMaxOverscroll = (int) (MAX_OVERSCROLL_DP * context.getResources().getDisplayMetrics().density);
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
            int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Only the vertical limit is replaced; the horizontal limit passes through unchanged.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                mMaxOverscroll, isTouchEvent);
    }
}
