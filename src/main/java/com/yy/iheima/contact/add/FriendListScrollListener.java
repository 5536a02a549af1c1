/*
 * Passes scroll-state changes of the add-friend list to the fragment's adapter through
 * setPendingState; scroll positions in onScroll are not used.
 */
package com.yy.iheima.contact.add;

import android.widget.AbsListView;

class FriendListScrollListener implements AbsListView.OnScrollListener {
    final AddFriendFragment fragment;

    FriendListScrollListener(AddFriendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.fragment.adapter.setPendingState(scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
