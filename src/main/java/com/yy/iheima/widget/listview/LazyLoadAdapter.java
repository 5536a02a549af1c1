/*
 * Keeps the scroll state and the visible position range that something outside sets, for
 * subclasses to query while building rows.
 */
package com.yy.iheima.widget.listview;

import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * Adapter that knows whether its list is at rest and which rows show, so rows load pictures only
 * when they will be seen. The list's scroll listener feeds it through setScrollState and
 * setVisibleRange.
 */
public abstract class LazyLoadAdapter extends BaseAdapter {

    private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    private int mFirstVisible = 0;
    /**
     * Until setVisibleRange is called, every position from 0 up counts as visible.
     */
    private int mLastVisible = Integer.MAX_VALUE;

    public void setScrollState(int scrollState) {
        mScrollState = scrollState;
    }

    public void setVisibleRange(int first, int last) {
        mFirstVisible = first;
        mLastVisible = last;
    }

    public boolean isIdle() {
        return mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    }

    public boolean isPositionVisible(int position) {
        // Both ends are inclusive: with a range of 3 to 7, positions 3 and 7 are visible and 8 is
        // not.
        return position >= mFirstVisible && position <= mLastVisible;
    }
}
