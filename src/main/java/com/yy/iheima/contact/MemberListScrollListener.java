/*
 * Tracks the member list's scrolling. It tells the adapter the scroll state and the visible item
 * range, and after each state change it schedules a ScrollSettleTask that decides whether to fetch
 * unknown user info.
 */
package com.yy.iheima.contact;

import android.widget.AbsListView;

import com.yy.sdk.util.MainHandler;

class MemberListScrollListener implements AbsListView.OnScrollListener {
    final GroupMemberActivity activity;

    MemberListScrollListener(GroupMemberActivity groupMemberActivity) {
        this.activity = groupMemberActivity;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        this.activity.adapter.setScrollState(scrollState);
        this.activity.queryPending = this.activity.adapter.isScrolling();
        // The task reads queryPending when it runs 200 ms later, not at this moment, so a later
        // state change can still alter the outcome.
        MainHandler.getHandler().postDelayed(new ScrollSettleTask(this), 200);
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Rows the list holds beyond the adapter's items are taken off the range. With 22 rows, 20
        // items, first 5 and 10 visible, first becomes 3 and the last index is 3 + 10 - 1 = 12.
        // With first 0, the visible count drops to 8 instead.
        int count = totalItemCount - this.activity.adapter.getCount();
        if (count > 0) {
            if (firstVisibleItem == 0) {
                visibleItemCount -= count;
            } else {
                firstVisibleItem -= count;
            }
        }
        count = (visibleItemCount + firstVisibleItem) - 1;
        // An empty view gives 0 + 0 - 1 = -1, which is clamped to 0.
        if (count < 0) {
            count = 0;
        }
        this.activity.adapter.setVisibleRange(firstVisibleItem, count);
    }
}
