/*
 * Forwards scroll events from the search list to a FilterCallHistoryCursorAdapter and converts
 * ListView positions into adapter positions first; adapters of any other type are ignored.
 */
package com.yy.iheima.callhistory;

import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.yy.iheima.contact.filter.FilterCallHistoryCursorAdapter;

class CallHistoryScrollListener implements AbsListView.OnScrollListener {
    final ListAdapter adapter;
    final BaseSearchDialog dialog;

    CallHistoryScrollListener(BaseSearchDialog dialog2, ListAdapter adapter2) {
        this.dialog = dialog2;
        this.adapter = adapter2;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A change in scroll state is passed on, and the adapter is then asked to schedule a
        // refresh.
        if (this.adapter != null && (this.adapter instanceof FilterCallHistoryCursorAdapter)) {
            ((FilterCallHistoryCursorAdapter) this.adapter).onScrollStateChanged(scrollState);
            ((FilterCallHistoryCursorAdapter) this.adapter).scheduleRefresh();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (this.adapter != null && (this.adapter instanceof FilterCallHistoryCursorAdapter)) {
            // rows beyond the adapter's own count are list headers
            int headerCount = totalItemCount - this.adapter.getCount();
            // Example: totalItemCount 21 with an adapter count of 20 gives one header. With
            // first=0 the header is on screen, so the visible count drops by one. With first=5 and
            // visible=8 the adapter range becomes 4..11.
            if (headerCount > 0) {
                if (firstVisibleItem == 0) {
                    visibleItemCount -= headerCount;
                } else {
                    firstVisibleItem -= headerCount;
                }
            }
            int lastIndex = (firstVisibleItem + visibleItemCount) - 1;
            // When the header is the only visible row, first=0 and visible=0 would give -1, so
            // lastIndex is clamped to 0.
            if (lastIndex < 0) {
                lastIndex = 0;
            }
            ((FilterCallHistoryCursorAdapter) this.adapter).onVisibleRangeChanged(firstVisibleItem, lastIndex);
        }
    }
}
