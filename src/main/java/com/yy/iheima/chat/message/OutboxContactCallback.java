/*
 * Reacts to a loaded contact by making the adapter redraw every row, rather than updating a single
 * holder.
 */
package com.yy.iheima.chat.message;

import com.yy.iheima.contacts.ContactInfoStruct;

/** The sender's contact has loaded: the rows are drawn again with its name and avatar. */
class OutboxContactCallback implements TimelineAdapter.ContactCallback {
    final TimelineAdapter adapter;
    final OutboxViewHolder holder;

    OutboxContactCallback(TimelineAdapter adapter, OutboxViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onContactLoaded(ContactInfoStruct info) {
        adapter.notifyDataSetChanged();
    }
}
