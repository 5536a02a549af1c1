/*
 * Rebinds avatars on the rows now attached to the adapter's list view. Each row finds its
 * ViewHolder through the tag on its R.id.ll_content view. Group chats go through the adapter's
 * group avatar loader. One-to-one chats use the low int of the chat id as the peer uid. They bind
 * head icon URL and gender from the adapter's simple contact lookup, or from the full contact
 * record when that lookup returns null.
 */
package com.yy.iheima.chat;

import android.view.View;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.SimpleContactStruct;
import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.ContactInfoUtils;

import sg.bigo.R;

/**
 * Refresh avatars of visible items, for both P2P and group chats.
 *
 * @see ChatHistoryCursorAdapter
 */
class ContactAvatarRefresher implements Runnable {

    final ChatHistoryCursorAdapter adapter;

    ContactAvatarRefresher(ChatHistoryCursorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if (adapter.listView != null) {
            int cnt = adapter.listView.getChildCount();
            // isRefreshAllowed is checked again before every row, so the pass can stop part way
            // through the visible rows.
            for (int i = 0; i < cnt && adapter.isRefreshAllowed(); ++i) {
                View itemView = adapter.listView.getChildAt(i);
                View childView = itemView.findViewById(R.id.ll_content);
                // Rows with no content view, or whose tag is not a ViewHolder, are skipped.
                if (childView != null && childView.getTag() != null
                        && childView.getTag() instanceof ChatHistoryCursorAdapter.ViewHolder) {
                    ChatHistoryCursorAdapter.ViewHolder viewHolder = (ChatHistoryCursorAdapter.ViewHolder) childView.getTag();
                    // Refresh P2P and Group avatar
                    if (ChatUtils.isGroupChatId(viewHolder.itemData.message.chatId)) {
                        // Group Chat
                        adapter.loadGroupAvatar(viewHolder);
                    } else {
                        // P2P Chat
                        int uid = ChatUtils.getLowInt(viewHolder.itemData.message.chatId);
                        SimpleContactStruct simple = adapter.getSimpleContact(uid);
                        if (simple != null) {
                            adapter.bindContactAvatar(viewHolder, simple.headIconUrl, simple.gender);

                        } else {
                            // If neither lookup finds the contact, the row keeps whatever avatar
                            // it had.
                            ContactInfoStruct fullS = ContactInfoUtils.getContactInfo(adapter.context, uid);
                            if (fullS != null) {
                                adapter.bindContactAvatar(viewHolder, fullS.headIconUrl, fullS.gender);
                            }
                        }
                    }
                }
            }
        }
    }
}
