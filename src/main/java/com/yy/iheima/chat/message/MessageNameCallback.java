/*
 * Builds the reply text for the input pane from the replied message and its sender's name, and
 * hands it to the adapter's textListener.
 */
package com.yy.iheima.chat.message;

import android.text.TextUtils;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.datatypes.YYMessage;
import com.yy.sdk.module.msg.MentionUtils;

/**
 * The name of the sender of the message replied to is known: the quote, the sender's reply tag
 * and the message's text, goes to the input pane.
 */
class MessageNameCallback implements TimelineAdapter.NameCallback {
    final TimelineAdapter adapter;
    final YYMessage msg;
    final long chatId;
    final ContactInfoStruct info;

    MessageNameCallback(TimelineAdapter adapter, YYMessage msg, long chatId, ContactInfoStruct info) {
        this.adapter = adapter;
        this.msg = msg;
        this.chatId = chatId;
        this.info = info;
    }

    @Override
    public void onName(String name) {
        // An empty name falls back to the contact's own name, and a name that is still null
        // becomes "" for buildReply.
        if (TextUtils.isEmpty(name) && info != null) {
            name = info.name;
        }
        // Without a textListener the reply is dropped. The text is the reply tag from
        // MentionUtils.buildReply followed by TimelineAdapter.textOf(msg).
        if (adapter.textListener != null) {
            adapter.textListener.onText(MentionUtils.buildReply(name == null ? "" : name, msg.uid) + TimelineAdapter.textOf(msg));
        }
    }
}
