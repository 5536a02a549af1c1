/*
 * Chains two lookups: once the member's contact is loaded, it asks the adapter for the member's
 * name in this chat, and the answer goes to a GroupMemberNameCallback for the same uid.
 */
package com.yy.iheima.chat.message;

import com.yy.iheima.contacts.ContactInfoStruct;

/** A group member's contact has loaded: the member's name in the chat is looked up next. */
class GroupMemberContactCallback implements TimelineAdapter.ContactCallback {
    final TimelineAdapter adapter;
    final long chatId;
    final int uid;

    GroupMemberContactCallback(TimelineAdapter adapter, long chatId, int uid) {
        this.adapter = adapter;
        this.chatId = chatId;
        this.uid = uid;
    }

    @Override
    public void onContactLoaded(ContactInfoStruct info) {
        adapter.loadNameAsync(chatId, info, new GroupMemberNameCallback(adapter, uid));
    }
}
