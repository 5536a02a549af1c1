/*
 * The list's scroll state is mapped to the adapter's load state, and the visible list positions to
 * adapter indexes, by taking off the header rows.
 */
package com.yy.iheima.calllog;

import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Tells the call-log adapter whether the list rests and which rows show, so it loads avatars only
 * for the rows in sight once the list rests.
 */
final class ScrollListener implements AbsListView.OnScrollListener {
    final CallLogFragment fragment;

    ScrollListener(CallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (fragment.adapter != null) {
            // Idle gives 0, fling gives 2, and touch scrolling gives 1.
            fragment.adapter.setLoadState(scrollState == SCROLL_STATE_IDLE ? 0 : scrollState == SCROLL_STATE_FLING ? 2 : 1);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (fragment.adapter != null) {
            // The room entry header comes before the first call-log row.
            int headers = view instanceof ListView ? ((ListView) view).getHeaderViewsCount() : 0;
            fragment.adapter.setRange(firstVisibleItem - headers, firstVisibleItem + visibleItemCount - headers);
        }
    }
}
