/*
 * Resolves a user's name for a chat and passes it, with the uid, to the adapter's
 * notifyNameLoaded.
 */
package com.yy.iheima.chat.message;

import android.text.TextUtils;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.SimpleContactStruct;
import com.yy.iheima.contacts.phonebook.ContactManager;

/**
 * Works out how a user is named in a chat: the nickname in the group, else the name in the phone
 * book, else the user's own name.
 */
class NameLoadTask implements Runnable {
    final TimelineAdapter adapter;
    final long chatId;
    final ContactInfoStruct info;
    final TimelineAdapter.NameCallback callback;

    NameLoadTask(TimelineAdapter adapter, long chatId, ContactInfoStruct info, TimelineAdapter.NameCallback callback) {
        this.adapter = adapter;
        this.chatId = chatId;
        this.info = info;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (info == null) {
            return;
        }
        // A non-empty group nickname wins, and the phone book is then not consulted.
        String name = adapter.getGroupNickname(chatId, info.uid);
        if (TextUtils.isEmpty(name)) {
            SimpleContactStruct simple = ContactManager.getInstance().getSimpleContact(info.uid);
            // The phone-book entry counts only when it exists and has a non-empty name; otherwise
            // info.name is used. For example, no nickname, phone-book name "Mom" and own name
            // "Ann" give "Mom".
            name = simple != null && !TextUtils.isEmpty(simple.name) ? simple.name : info.name;
        }
        // Unlike GroupNameLoadTask, this always reports, even an empty result. Only a null contact
        // returns earlier without a call.
        adapter.notifyNameLoaded(callback, info.uid, name);
    }
}
