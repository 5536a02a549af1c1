/*
 * Passes scroll-state changes of the contact picker list to its adapter through setScrollState;
 * scroll positions in onScroll are not used.
 */
package com.yy.iheima.contact.add;

import android.widget.AbsListView;

class ContactListScrollListener implements AbsListView.OnScrollListener {
    final AddContactSelectActivity activity;

    ContactListScrollListener(AddContactSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.activity.adapter.setScrollState(scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
