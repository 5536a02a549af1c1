/*
 * One listener class serves two fragments: each constructor sets one fragment and leaves the other
 * null, so onScrollStateChanged serves only the fragment the listener was built for.
 */
package com.yy.iheima.contact;

import android.widget.AbsListView;

/**
 * The contact lists load avatars only while they rest: the adapter hears the scroll state, and the
 * rows in sight get their avatars once the list comes to rest.
 */
final class ContactListScrollListener implements AbsListView.OnScrollListener {
    final ContactFragment contactFragment;
    final AllContactFragment allContactFragment;

    ContactListScrollListener(ContactFragment fragment) {
        this.contactFragment = fragment;
        this.allContactFragment = null;
    }

    ContactListScrollListener(AllContactFragment fragment) {
        this.contactFragment = null;
        this.allContactFragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // ContactFragment's adapter gets every state change and, at SCROLL_STATE_IDLE, refreshes
        // the rows in view.
        if (contactFragment != null && contactFragment.adapter != null) {
            contactFragment.adapter.onScrollStateChanged(view, scrollState);
            if (scrollState == SCROLL_STATE_IDLE) {
                contactFragment.adapter.refreshVisibleItems(view);
            }
        }
        if (allContactFragment != null && allContactFragment.contactAdapter != null) {
            // AllContactFragment's adapter only learns the state; no refresh is asked for here.
            allContactFragment.contactAdapter.setScrollState(scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
