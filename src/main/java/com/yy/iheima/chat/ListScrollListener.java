/*
 * Feeds list scrolling into the adapter: it passes the scroll state for lazy avatar loading and
 * the visible range mapped to adapter positions.
 */
package com.yy.iheima.chat;

import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener {
    final AtSomeoneChooseActivity activity;

    ListScrollListener(AtSomeoneChooseActivity pActivity) {
        this.activity = pActivity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The state is stored before the refresh request because scheduleVisibleRefresh acts only
        // when the adapter is idle.
        this.activity.adapter.setScrollState(scrollState);
        this.activity.adapter.scheduleVisibleRefresh(view);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int start = firstVisibleItem;
        int end = ((firstVisibleItem + visibleItemCount) - 1);
        // Rows beyond the adapter's items are list headers; shift them out of the range
        int headersVisibleCount = totalItemCount - this.activity.adapter.getCount();
        if (headersVisibleCount > 0) {
            // At the top of the list the extra rows are at the start, so only end shrinks. For
            // example, first 0, visible 10, total 52 and count 50 give end 9 - 2 = 7. Further
            // down, both bounds shift: first 5 gives start 3 and end 12.
            if (firstVisibleItem == 0) {
                end -= headersVisibleCount;
            } else {
                start -= headersVisibleCount;
                end -= headersVisibleCount;
            }
        }
        // End is clamped at 0 when the extra rows fill the whole view.
        if (end < 0) {
            end = 0;
        }
        this.activity.adapter.setVisibleRange(start, end);
    }
}
