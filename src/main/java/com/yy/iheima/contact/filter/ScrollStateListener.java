/*
 * Passes every scroll-state change of the filter list to the filter adapter's setScrollState;
 * position updates in onScroll are ignored.
 */
package com.yy.iheima.contact.filter;

import android.widget.AbsListView;

class ScrollStateListener implements AbsListView.OnScrollListener {
    final DialFilterHelper filter;

    ScrollStateListener(DialFilterHelper filter2) {
        this.filter = filter2;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // filterAdapter is read from the filter at each event.
        this.filter.filterAdapter.setScrollState(scrollState);
    }
}
