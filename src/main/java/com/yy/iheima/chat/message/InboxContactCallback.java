/*
 * Redraws the whole list through notifyDataSetChanged when the sender's contact arrives, rather
 * than binding the one holder it keeps.
 */
package com.yy.iheima.chat.message;

import com.yy.iheima.contacts.ContactInfoStruct;

/** The sender's contact has loaded: the rows are drawn again with its name and avatar. */
class InboxContactCallback implements TimelineAdapter.ContactCallback {
    final TimelineAdapter adapter;
    final InboxViewHolder holder;
    final com.yy.iheima.datatypes.YYMessage msg;

    InboxContactCallback(TimelineAdapter adapter, InboxViewHolder holder, com.yy.iheima.datatypes.YYMessage msg) {
        this.adapter = adapter;
        this.holder = holder;
        this.msg = msg;
    }

    @Override
    public void onContactLoaded(ContactInfoStruct info) {
        // Every visible row is bound again, not just this message's row.
        adapter.notifyDataSetChanged();
    }
}
