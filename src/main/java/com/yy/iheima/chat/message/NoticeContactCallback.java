/*
 * Binds a "not a friend" notice once the contact it names has loaded. It hands the holder, message
 * and text captured at construction to the adapter, together with the loaded contact.
 */
package com.yy.iheima.chat.message;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.datatypes.YYNoticeMessage;

/** The user of a "not a friend" notice has loaded: the notice is written with the user's name. */
class NoticeContactCallback implements TimelineAdapter.ContactCallback {
    final TimelineAdapter adapter;
    final TimelineAdapter.NoticeHolder holder;
    final YYNoticeMessage msg;
    final String text;

    NoticeContactCallback(TimelineAdapter adapter, TimelineAdapter.NoticeHolder holder, YYNoticeMessage msg, String text) {
        this.adapter = adapter;
        this.holder = holder;
        this.msg = msg;
        this.text = text;
    }

    @Override
    public void onContactLoaded(ContactInfoStruct info) {
        // All drawing is done by the adapter; this callback only holds the arguments until the
        // contact arrives.
        adapter.bindNotFriendNotice(holder, info, msg, text);
    }
}
