/*
 * Delivers an asynchronously resolved name to one call-history row. It writes the name into the
 * holder's name view through the adapter's setNameText, using the adapter's unread count at the
 * moment the result arrives.
 */
package com.yy.iheima.contact.filter;

import com.yy.iheima.util.NameAndAvatarUtils;

class CallHistoryNameListener implements NameAndAvatarUtils.NameResultCallback {
    final FilterCallHistoryCursorAdapter adapter;
    final FilterCallHistoryCursorAdapter.ViewHolder holder;

    CallHistoryNameListener(FilterCallHistoryCursorAdapter adapter, FilterCallHistoryCursorAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onNameResult(String name) {
        this.adapter.setNameText(this.holder.nameView, name, this.adapter.unreadCount);
    }
}
