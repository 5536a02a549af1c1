/*
 * Shows the ChatHistoryFragment's empty view when the adapter reports no items, unless the loading
 * view is visible. In every other case the empty view is hidden, so loading and empty never show
 * together.
 */
package com.yy.iheima.chat;

import android.view.View;

class ChatHistoryVisibilityListener implements ChatHistoryCursorAdapter.EmptyStateListener {

    final ChatHistoryFragment fragment;

    ChatHistoryVisibilityListener(ChatHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEmptyChanged(boolean isEmpty) {
        if (isEmpty && fragment.loadingView.getVisibility() != View.VISIBLE) {
            fragment.emptyView.setVisibility(View.VISIBLE);
        } else {
            fragment.emptyView.setVisibility(View.GONE);
        }
    }
}
