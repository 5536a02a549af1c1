/*
 * Relays a click on a chat-history row to the adapter's listener, passing the view and this row's
 * data. When no listener is set, the click is ignored.
 */
package com.yy.iheima.contact.filter;

import android.view.View;

class ChatHistoryClickListener implements View.OnClickListener {
    final FilterChatHistoryCursorAdapter adapter;
    final FilterChatHistoryCursorAdapter.ChatRowData holder;

    ChatHistoryClickListener(FilterChatHistoryCursorAdapter adapter, FilterChatHistoryCursorAdapter.ChatRowData holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The listener is read on each click, so a listener set after this object was made still
        // receives clicks.
        if (this.adapter.listener != null) {
            this.adapter.listener.onItemClick2(view, this.holder);
        }
    }
}
