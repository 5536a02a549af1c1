/*
 * Links the two lookups of the reply flow: when the replied sender's contact loads, the message
 * and contact go to the adapter's loadGroupContactForMessage.
 */
package com.yy.iheima.chat.message;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.datatypes.YYMessage;

/** The sender of the message replied to has loaded: the sender's name in the chat comes next. */
class MessageContactCallback implements TimelineAdapter.ContactCallback {
    final TimelineAdapter adapter;
    final YYMessage message;

    MessageContactCallback(TimelineAdapter adapter, YYMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onContactLoaded(ContactInfoStruct info) {
        adapter.loadGroupContactForMessage(message, info);
    }
}
