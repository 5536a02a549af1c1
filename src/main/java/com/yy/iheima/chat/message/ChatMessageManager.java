/*
 * Caches each chat's message list in a static map keyed by chat id, and keeps drafts in a private
 * preferences file keyed by the chat id as text. getMessages fills the map lazily from the message
 * table and expands union rows into the server-history rows they cover. reload, deleteChatMessages
 * and reset evict entries, so the next call reads the tables again. Callers get the cached list
 * itself, and the map is touched only inside synchronized static methods.
 */
package com.yy.iheima.chat.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import com.yy.iheima.content.MessageDbUtils;
import com.yy.iheima.content.ServerHistoryDao;
import com.yy.iheima.datatypes.YYHistoryItem;
import com.yy.iheima.datatypes.YYMessage;
import com.yy.iheima.datatypes.YYUnionMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sg.bigo.content.HistoryProvider;
import sg.bigo.content.ServerHistoryProvider;

/**
 * Keeps what the chat screens hold for each chat: the loaded message list and the unsent draft.
 * Drafts are also saved in preferences, so the conversation list shows them after a restart.
 */
public final class ChatMessageManager {

    /**
     * The file holds only drafts; reset clears the whole file, so any other key stored here would
     * be lost with them.
     */
    private static final String PREFS_DRAFTS = "chat_drafts";

    /**
     * An entry stays until reload, deleteChatMessages or reset removes it, even if the tables
     * change in the meantime.
     */
    private static final HashMap<Long, List<YYHistoryItem>> messagesByChat = new HashMap<Long, List<YYHistoryItem>>();

    private ChatMessageManager() {
    }

    /** The draft saved for the chat, or "" when there is none. */
    public static String getDraft(Context context, long chatId) {
        return prefs(context).getString(String.valueOf(chatId), "");
    }

    /** Saves the draft of the chat; empty text removes it. */
    public static void saveDraft(Context context, long chatId, String draft) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // TextUtils.isEmpty is true for both null and "", so deleteChatMessages can pass null to
        // drop the key instead of storing an empty draft.
        if (TextUtils.isEmpty(draft)) {
            editor.remove(String.valueOf(chatId));
        } else {
            editor.putString(String.valueOf(chatId), draft);
        }
        // apply writes to disk asynchronously, but the in-memory preferences change at once, so a
        // getDraft right after returns the new value.
        editor.apply();
    }

    /**
     * The chat's messages, oldest first, read from the message table when the chat is not loaded
     * yet. A union row stands for messages kept in the server-history table; they are read in its
     * place.
     */
    public static synchronized List<YYHistoryItem> getMessages(Context context, long chatId) {
        List<YYHistoryItem> list = messagesByChat.get(chatId);
        // An empty chat also caches an empty list, because loadMessages never returns null. The
        // tables are then not queried again until the entry is evicted.
        if (list == null) {
            list = loadMessages(context, chatId);
            messagesByChat.put(chatId, list);
        }
        return list;
    }

    /** Drops the loaded list of the chat, so the next getMessages reads the tables again. */
    public static synchronized void reload(long chatId) {
        messagesByChat.remove(chatId);
    }

    /** Forgets the chat: its loaded messages and its draft. */
    public static synchronized void deleteChatMessages(Context context, long chatId) {
        messagesByChat.remove(chatId);
        saveDraft(context, chatId, null);
    }

    /** Forgets every chat, as when the account logs out or is kicked off. */
    public static synchronized void reset(Context context) {
        messagesByChat.clear();
        prefs(context).edit().clear().apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_DRAFTS, Context.MODE_PRIVATE);
    }

    private static List<YYHistoryItem> loadMessages(Context context, long chatId) {
        List<YYHistoryItem> result = new ArrayList<YYHistoryItem>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(HistoryProvider.messagesUri, null, "chat_id = ?",
                    new String[] { String.valueOf(chatId) }, "time ASC, _id ASC");
            while (cursor != null && cursor.moveToNext()) {
                YYMessage message = MessageDbUtils.cursorToMessage(cursor);
                if (message instanceof YYUnionMessage) {
                    YYUnionMessage union = (YYUnionMessage) message;
                    // parseContent runs before loadUnion, which uses the union's chatId, startTs
                    // and endTs as its query bounds.
                    union.parseContent(union.content);
                    union.mMsgList.addAll(loadUnion(context, union));
                    // total becomes the count actually read. Only the children are added to the
                    // result, not the union row itself.
                    union.total = union.mMsgList.size();
                    result.addAll(union.mMsgList);
                } else {
                    result.add(message);
                }
            }
        } catch (Exception e) {
            // Any failure ends the loop, and the rows read so far are still returned and cached.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private static List<YYHistoryItem> loadUnion(Context context, YYUnionMessage union) {
        List<YYHistoryItem> result = new ArrayList<YYHistoryItem>();
        // Takes the chat's server-history rows with startTs <= time <= endTs, leaving out status
        // 15, oldest first. For example, startTs 100 and endTs 200 take rows at 100, 150 and 200.
        Cursor cursor = context.getContentResolver().query(ServerHistoryProvider.CONTENT_URI, null,
                "chat_id = ? AND time >= ? AND time <= ? AND status != ?",
                new String[] { String.valueOf(union.chatId), String.valueOf(union.startTs),
                        String.valueOf(union.endTs), String.valueOf(15) }, "time ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                YYMessage message = ServerHistoryDao.readMessage(cursor);
                // Marks which table the row came from and which union row it stands under.
                message.inServerHistoryTable = true;
                message.parentUnionMsg = union;
                result.add(message);
            }
            cursor.close();
        }
        return result;
    }
}
