/*
 * Asks the adapter for the uid's nickname in a group chat, and reports it through notifyNameLoaded
 * only when one exists.
 */
package com.yy.iheima.chat.message;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.content.ChatUtils;

/**
 * Looks up a sender's nickname in the chat's group; the name shown stays as it is when there is
 * none.
 */
class GroupNameLoadTask implements Runnable {
    final TimelineAdapter adapter;
    final long chatId;
    final ContactInfoStruct info;
    final TimelineAdapter.NameCallback callback;

    GroupNameLoadTask(TimelineAdapter adapter, long chatId, ContactInfoStruct info, TimelineAdapter.NameCallback callback) {
        this.adapter = adapter;
        this.chatId = chatId;
        this.info = info;
        this.callback = callback;
    }

    @Override
    public void run() {
        // A null contact or a non-group chat id stops here, and then the callback is never called.
        if (info == null || !ChatUtils.isGroupChatId(chatId)) {
            return;
        }
        String nickname = adapter.getGroupNickname(chatId, info.uid);
        // An empty nickname counts as none, so again nothing is reported.
        if (nickname != null && nickname.length() > 0) {
            adapter.notifyNameLoaded(callback, info.uid, nickname);
        }
    }
}
