/*
 * Keeps one settings row per chat in the chat provider, with flags for pinning, new-message
 * notification, blocking group media notification and group name display. getChatSettings reads
 * the row and inserts a default one when none is found. The single-flag setters update by chat_id
 * and return false when no row matched, so they depend on that row already existing. The
 * notification flag is stored inverted: the object and the boolean-facing methods use true for
 * enabled, while the new_msg_notify column holds 0 for enabled. Getters fall back to fixed
 * defaults when the query fails or no row exists.
 */
package com.yy.iheima.content;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.yy.sdk.util.BuildFlags;

import java.util.HashSet;

import sg.bigo.content.ChatProvider;

public class ChatSettingsDao {
    /**
     * In-memory copy of one settings row. id is the provider row id, set by parsing or by
     * insertChatSettings; objects built with the four-argument constructor keep id 0 until
     * inserted.
     */
    public static class ChatSettings {
        public long id;
        public long chatId;
        public boolean msgTop;
        public boolean newMsgNotify;
        public boolean groupBlockMediaNotify;

        public ChatSettings() {
        }

        public ChatSettings(long chatId, boolean msgTop, boolean newMsgNotify,
                            boolean groupBlockMediaNotify) {
            this.chatId = chatId;
            this.msgTop = msgTop;
            this.newMsgNotify = newMsgNotify;
            this.groupBlockMediaNotify = groupBlockMediaNotify;
        }
    }

    /**
     * Reads the cursor's current row. msg_top and group_block_media_notify map 1 to true, while
     * new_msg_notify maps 0 to true because that column holds the inverted flag.
     */
    public static ChatSettings parseChatSettings(Cursor cursor) {
        ChatSettings cs = new ChatSettings();
        cs.id = cursor.getLong(cursor.getColumnIndex("_id"));
        cs.chatId = cursor.getLong(cursor.getColumnIndex("chat_id"));
        cs.msgTop = cursor.getInt(cursor.getColumnIndex("msg_top")) == 1;
        cs.newMsgNotify = cursor.getInt(cursor.getColumnIndex("new_msg_notify")) == 0;
        cs.groupBlockMediaNotify = cursor.getInt(cursor.getColumnIndex("group_block_media_notify")) == 1;
        return cs;
    }

    /**
     * A null context yields null. Otherwise the first matching row is returned. If none is found,
     * or the query threw, a default of not pinned, notifying and not blocking media is inserted
     * and returned.
     */
    public static ChatSettings getChatSettings(Context context, long chatId) {
        if (context == null) {
            return null;
        } else {
            String selection = "chat_id = ?";
            String[] selectionArgs = {String.valueOf(chatId)};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(ChatProvider.CONTENT_URI, null, selection, selectionArgs, null);
            } catch (Exception e) {
            }
            ChatSettings chatSettings = null;
            if (cursor != null && cursor.moveToFirst()) {
                chatSettings = parseChatSettings(cursor);
            }
            if (cursor != null) {
                cursor.close();
            }
            if (chatSettings == null) {
                chatSettings = new ChatSettings(chatId, false, true, false);
                // Writing the default here lets later setters find a row to update; the insert
                // fills in the returned object's id.
                insertChatSettings(context, chatSettings);
            }
            return chatSettings;
        }
    }

    /**
     * 插入chatSetting到数据库
     */
    public static long insertChatSettings(Context context, ChatSettings chatSettingItem) {
        // A null item or chatId 0 is rejected: debug builds throw, and other builds return 0
        // without inserting.
        if (chatSettingItem == null || chatSettingItem.chatId == 0) {
            if (BuildFlags.DEBUG) {
                throw new IllegalArgumentException("setting and Chat id must not be 0!");
            }
            return 0;
        }
        ContentValues cv = new ContentValues();
        cv.put("chat_id", chatSettingItem.chatId);
        cv.put("msg_top", chatSettingItem.msgTop ? 1 : 0);
        // ps：数据库中用新消息不提醒（NEW_MSG_NOTIFY，后称 new_msg_not）这一个列来表示开关的：
        // 而 UI 上使用的是“新消息提醒”开关；为此，在这里作to 1/0 的转换
        // 真、假 to 1/0
        //    1/0   to 真、假
        cv.put("new_msg_notify", chatSettingItem.newMsgNotify ? 0 : 1);
        cv.put("group_block_media_notify", chatSettingItem.groupBlockMediaNotify ? 1 : 0);
        // parseId throws when the provider returns a null uri, and that exception is not caught
        // here.
        long rowId = ContentUris.parseId(context.getContentResolver().insert(ChatProvider.CONTENT_URI, cv));
        chatSettingItem.id = rowId;
        return rowId;
    }

    /*
     * 把当前群的UI布局改成以昵称还是群昵称显示
     */
    public static boolean setGroupShowName(Context context, long groupId, boolean isHide) {
        // isHide true stores 0 and false stores 1. getGroupShowName turns 0 back into true, so it
        // returns the last isHide value written. Returns false when the chat has no settings row.
        ContentValues values = new ContentValues();
        values.put("group_show_name", isHide ? 0 : 1);
        int count = context.getContentResolver().update(ChatProvider.CONTENT_URI,
                values, "chat_id" + "=\"" + groupId + "\"", null);
        return count > 0 ? true : false;
    }

    /*
     * 开关群聊UI昵称显示状态的开关
     */
    public static boolean getGroupShowName(Context context, long groupId) {
        // Defaults to true when the query fails, no row exists or the column holds 0.
        Cursor cursor = null;
        boolean showGroupName = true;
        try {
            cursor = context.getContentResolver().query(ChatProvider.CONTENT_URI,
                    new String[]{"group_show_name"},
                    "chat_id" + "=\"" + groupId + "\"", null, null);
        } catch (Exception e) {
        }
        if (cursor != null && cursor.moveToFirst()) {
            int colIdx = cursor.getColumnIndex("group_show_name");
            showGroupName = cursor.getInt(colIdx) == 0 ? true : false;
        }
        if (cursor != null) {
            cursor.close();
        }
        return showGroupName;
    }

    /**
     * 将一条消息标记为置顶
     */
    public static boolean setMsgTop(Context context, long chatId, boolean msgTop) {
        // Pinned is stored as 1. Returns false when no settings row for chatId exists.
        ContentValues values = new ContentValues();
        values.put("msg_top", msgTop ? 1 : 0);
        int count = context.getContentResolver().update(ChatProvider.CONTENT_URI,
                values, "chat_id" + "=\"" + chatId + "\"", null);
        return count > 0 ? true : false;
    }

    /**
     * 判断该消息条目是否置顶
     */
    public static boolean isMsgTop(Context context, long chatId) {
        // Returns false when no row is found or the query fails.
        Cursor cursor = null;
        boolean msgTop = false;
        try {
            cursor = context.getContentResolver().query(ChatProvider.CONTENT_URI,
                    new String[]{"msg_top"},
                    "chat_id" + "=\"" + chatId + "\"", null, null);
        } catch (Exception e) {
        }
        if (cursor != null && cursor.moveToFirst()) {
            int colIdx = cursor.getColumnIndex("msg_top");
            msgTop = cursor.getInt(colIdx) == 1 ? true : false;
        }
        if (cursor != null) {
            cursor.close();
        }
        return msgTop;
    }

    /**
     * 从settings表中取得属于置顶或者非置顶的会话列表
     */
    public static HashSet<Long> getChatIdsByMsgTop(Context context, boolean getTopChats) {
        // Collects chat ids whose msg_top is 1 when getTopChats is true, and 0 otherwise. A failed
        // query gives an empty set.
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ChatProvider.CONTENT_URI,
                    new String[]{"chat_id"},
                    "msg_top" + "=\"" + (getTopChats ? 1 : 0) + "\"", null,
                    null);
        } catch (Exception e) {
        }
        HashSet<Long> topChatIdsSet = new HashSet<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                topChatIdsSet.add(cursor.getLong(cursor.getColumnIndex("chat_id")));
            }
            cursor.close();
        }
        return topChatIdsSet;
    }

    /**
     * Set notifying or not a specified conversation.
     */
    public static boolean setNewMsgNotify(Context context, long chatId, boolean newMsgNotify) {
        // Inverts before writing, so enabling notification stores 0. Returns false when no row for
        // chatId exists.
        ContentValues values = new ContentValues();
        values.put("new_msg_notify", newMsgNotify ? 0 : 1);
        int count = context.getContentResolver().update(ChatProvider.CONTENT_URI,
                values, "chat_id" + "=\"" + chatId + "\"", null);
        return count > 0 ? true : false;
    }

    /**
     * Whether a specified conversation is notifying.
     */
    public static boolean getNewMsgNotify(Context context, long chatId) {
        Cursor cursor = null;
        // Defaults to enabled when the chat has no row or the query fails.
        boolean newMsgNotify = true;
        try {
            cursor = context.getContentResolver().query(ChatProvider.CONTENT_URI,
                    new String[]{"new_msg_notify"},
                    "chat_id" + "=\"" + chatId + "\"", null, null);
        } catch (Exception e) {
        }
        if (cursor != null && cursor.moveToFirst()) {
            int colIdx = cursor.getColumnIndex("new_msg_notify");
            // DB saves 1/0 for disabled/enabled state, but GUI use true for enabled.
            newMsgNotify = cursor.getInt(colIdx) == 0;
        }
        if (cursor != null) {
            cursor.close();
        }
        return newMsgNotify;
    }

    /**
     * 从settings表中取得new_msg_not为"0/1"的chat_ids列表
     *
     * @param isEnabled Enable notify or not for incoming messages
     */
    public static HashSet<Long> getChatIdsByNewMsgNotify(Context context, boolean isEnabled) {
        // isEnabled true selects rows storing 0, and false selects rows storing 1. The set is
        // empty if the query fails.
        Cursor cursor = null;
        try {
            // DB saves 1/0 for disabled/enabled state, but GUI use true for enabled.
            cursor = context.getContentResolver().query(ChatProvider.CONTENT_URI,
                    new String[]{"chat_id"},
                    "new_msg_notify" + "=\"" + (!isEnabled ? 1 : 0) + "\"",
                    null, null);
        } catch (Exception e) {
        }
        HashSet<Long> chatIdsSet = new HashSet<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                chatIdsSet.add(cursor.getLong(cursor.getColumnIndex("chat_id")));
            }
            cursor.close();
        }
        return chatIdsSet;
    }

    /**
     * Fills both caller-supplied sets from one scan of the whole table instead of two filtered
     * queries. The sets are added to, not cleared first, and a chat can land in both.
     */
    public static void collectChatIdsByFlags(Context context, HashSet<Long> topChatSetting,
                                             boolean getTopChats, HashSet<Long> sendingChatSetting, boolean enableNewMsgNotify) {
        // Example: with getTopChats true and enableNewMsgNotify true, a row with msg_top 1 and
        // new_msg_notify 0 is added to both sets.
        final int topQueryValue = getTopChats ? 1 : 0;
        // DB saves 1/0 for disabled/enabled state, but GUI use true for enabled.
        final int sendingQueryValue = !enableNewMsgNotify ? 1 : 0;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ChatProvider.CONTENT_URI,
                    new String[]{"chat_id", "msg_top",
                            "new_msg_notify"},
                    null, null, null);
        } catch (Exception e) {
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long chatId = cursor.getLong(cursor.getColumnIndex("chat_id"));
                if (cursor.getInt(cursor.getColumnIndex("msg_top")) == topQueryValue) {
                    topChatSetting.add(chatId);
                }
                if (cursor.getInt(cursor.getColumnIndex("new_msg_notify")) == sendingQueryValue) {
                    sendingChatSetting.add(chatId);
                }
            }
            cursor.close();
        }
    }

    /**
     * 将一条消息标记为图片视频新消息不提示
     */
    public static boolean setGroupBlockMediaNotify(Context context, long chatId, boolean isBlock) {
        // Blocking is stored as 1. Returns false when no row for chatId was updated.
        ContentValues values = new ContentValues();
        values.put("group_block_media_notify", isBlock ? 1 : 0);
        int count = context.getContentResolver().update(ChatProvider.CONTENT_URI,
                values, "chat_id" + "=\"" + chatId + "\"", null);
        return count > 0 ? true : false;
    }

    /**
     * 判断该消息条目是否图片视频新消息不提示
     */
    public static boolean isGroupBlockMediaNotify(Context context, long chatId) {
        Cursor cursor = null;
        // Holds the media-block flag read below. It stays false when no row is found or the query
        // fails.
        boolean msgTop = false;
        try {
            cursor = context.getContentResolver().query(ChatProvider.CONTENT_URI,
                    new String[]{"group_block_media_notify"},
                    "chat_id" + "=\"" + chatId + "\"", null, null);
        } catch (Exception e) {
        }
        if (cursor != null && cursor.moveToFirst()) {
            int colIdx = cursor.getColumnIndex("group_block_media_notify");
            msgTop = cursor.getInt(colIdx) == 1 ? true : false;
        }
        if (cursor != null) {
            cursor.close();
        }
        return msgTop;
    }
}
