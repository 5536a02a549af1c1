/*
 * Makes one row of a send-to list, either from a friend or from a chat timeline row, or as a
 * section header. Each row gets the chat it sends to, the name it shows, and, for a 1:1 chat, the
 * contact used for matching a search. isValid decides whether a message can be sent to the row.
 */
package com.yy.iheima.contacts;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.datatypes.YYHistoryItem;

/**
 * One row of a "send to" list: a chat, 1:1 or group, that a card, a picture or a text can be sent
 * to. It is made from a friend or from a row of the chat timeline; the first row of a list is a
 * section header with no chat.
 */
public class ChatContactItem {

    /** The chat the row sends to; null for the section header. */
    public YYHistoryItem historyItem;
    /** The name the row shows and group chats are searched by. */
    public String displayName;
    /** What a 1:1 chat is searched by: the name, its pinyin and the phone. */
    public SimpleContactStruct searchMatcher;

    /**
     * Fixed by the constructor; a header row carries no chat.
     */
    private final boolean sectionHeader;

    public ChatContactItem(boolean sectionHeader) {
        this.sectionHeader = sectionHeader;
    }

    /** The 1:1 chat with a friend. */
    public ChatContactItem(SimpleContactStruct contact, Context context) {
        this(false);
        historyItem = new YYHistoryItem();
        // The friend's uid becomes the 1:1 chat id; no id or time is set, so both stay 0.
        historyItem.chatId = ChatUtils.toUnsignedLong(contact.uid);
        displayName = contact.name;
        searchMatcher = contact;
    }

    /** A chat of the timeline (HistoryProvider.chatTimelineUri), the cursor on its row. */
    public ChatContactItem(Cursor cursor, Context context) {
        this(false);
        historyItem = new YYHistoryItem();
        historyItem.id = cursor.getLong(cursor.getColumnIndex("_id"));
        historyItem.chatId = cursor.getLong(cursor.getColumnIndex("chat_id"));
        historyItem.time = cursor.getLong(cursor.getColumnIndex("time"));
        // A group chat is named by the timeline's chat_name and gets no searchMatcher, so it can
        // be found only by displayName.
        if (ChatUtils.isGroupChatId(historyItem.chatId)) {
            displayName = cursor.getString(cursor.getColumnIndex("chat_name"));
        } else {
            SimpleContactStruct contact = new SimpleContactStruct();
            // The other user's uid is read from the low part of the chat id.
            contact.uid = ChatUtils.getLowInt(historyItem.chatId);
            String remark = cursor.getString(cursor.getColumnIndex("remark"));
            contact.name = !TextUtils.isEmpty(remark) ? remark : cursor.getString(cursor.getColumnIndex("name"));
            contact.phone = cursor.getString(cursor.getColumnIndex("phone"));
            // A timeline row has no pinyin, so the name is used as the search key in its place.
            contact.pinyin = contact.name;
            displayName = contact.name;
            searchMatcher = contact;
        }
    }

    public boolean isSectionHeader() {
        return sectionHeader;
    }

    /** A chat a message can go to: a group, or a 1:1 chat with a user. */
    public boolean isValid(Context context) {
        // A header, a row without a chat, or chat id 0 is never a target.
        if (sectionHeader || historyItem == null || historyItem.chatId == 0) {
            return false;
        }
        // A 1:1 chat also needs a non-zero user id in its low part.
        return ChatUtils.isGroupChatId(historyItem.chatId) || ChatUtils.getLowInt(historyItem.chatId) != 0;
    }
}
