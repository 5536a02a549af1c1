/*
 * Passes a row click to the adapter's item listener with the item data held by the row's view
 * holder.
 */
package com.yy.iheima.chat;

import android.view.View;

class ChatItemClickListener implements View.OnClickListener {

    final ChatHistoryCursorAdapter adapter;
    final ChatHistoryCursorAdapter.ViewHolder viewHolder;

    ChatItemClickListener(ChatHistoryCursorAdapter adapter, ChatHistoryCursorAdapter.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        // itemData is read when the click happens rather than when the listener is created, so a
        // recycled row reports its current item.
        if (adapter.itemListener != null) {
            adapter.itemListener.onItemAction(v, viewHolder.itemData);
        }
    }
}
