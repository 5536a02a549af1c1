/*
 * Forwards list scroll events to the ChatHistoryFragment's adapter. Each scroll passes the visible
 * range in adapter positions, and each scroll-state change passes the new state and then calls
 * refreshAvatarsWhenIdle.
 */
package com.yy.iheima.chat;

import android.widget.AbsListView;

class ChatHistoryScrollListener implements AbsListView.OnScrollListener {

    final ChatHistoryFragment fragment;

    ChatHistoryScrollListener(ChatHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // 列表中多出的项（如头部）不计入可见范围
        int extraCount = totalItemCount - fragment.adapter.getCount();
        // Example: 12 rows, 10 of them from the adapter, gives 2 extra. At the top, 5 visible rows
        // become 3, so the range is 0 to 2. Further down, first row 6 becomes 4.
        if (extraCount > 0) {
            if (firstVisibleItem == 0) {
                visibleItemCount -= extraCount;
            } else {
                firstVisibleItem -= extraCount;
            }
        }
        int lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
        if (lastVisibleItem < 0) lastVisibleItem = 0;
        fragment.adapter.setVisibleRange(firstVisibleItem, lastVisibleItem);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        fragment.adapter.setScrollState(scrollState);
        fragment.adapter.refreshAvatarsWhenIdle();
    }
}
