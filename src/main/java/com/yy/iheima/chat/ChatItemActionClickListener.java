/*
 * Forwards a click on one row to the adapter's item listener, together with the data of the row
 * this listener was built for.
 */
package com.yy.iheima.chat;

import android.view.View;

class ChatItemActionClickListener implements View.OnClickListener {

    final ChatHistoryCursorAdapter adapter;
    final ChatHistoryCursorAdapter.ViewHolder viewHolder;

    ChatItemActionClickListener(ChatHistoryCursorAdapter adapter, ChatHistoryCursorAdapter.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        // The item listener is optional; without one the click is ignored. itemData is read at
        // click time, so a reused holder reports its current item.
        if (adapter.itemListener != null) {
            adapter.itemListener.onItemAction(v, viewHolder.itemData);
        }
    }
}
