/*
 * Passes a click on a chat-history item to the adapter's listener with the view and the row's
 * data, or does nothing while that listener is null.
 */
package com.yy.iheima.contact.filter;

import android.view.View;

class ChatHistoryItemClickListener implements View.OnClickListener {
    final FilterChatHistoryCursorAdapter adapter;
    final FilterChatHistoryCursorAdapter.ChatRowData holder;

    ChatHistoryItemClickListener(FilterChatHistoryCursorAdapter adapter, FilterChatHistoryCursorAdapter.ChatRowData holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The null check runs at click time, not at construction.
        if (this.adapter.listener != null) {
            this.adapter.listener.onItemClick2(view, this.holder);
        }
    }
}
