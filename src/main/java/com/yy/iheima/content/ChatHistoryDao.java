/*
 * Removes and inspects stored chat conversations and their message history through Android content
 * providers. Per-chat deletion hands off to three helper classes in a fixed order. The bulk delete
 * and the counters talk to the chat and history providers directly. The counting and marking
 * methods select messages whose status column holds 8, and marking rewrites those rows to 7.
 * Provider failures in these paths are swallowed and show up as zero counts or silent no-ops.
 */
package com.yy.iheima.content;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import com.yy.iheima.content.db.InvalidDataException;

import java.util.ArrayList;

import sg.bigo.content.ChatProvider;
import sg.bigo.content.HistoryProvider;

public class ChatHistoryDao {

    /**
     * Returns false only for a null context. Otherwise it removes the settings row, the local
     * messages and the server-history copies for chatId, in that order. Any exception from a
     * helper propagates, and the deletions already made stay done.
     */
    public static boolean deleteChatData(Context context, long chatId) throws
            RemoteException, OperationApplicationException, InvalidDataException {
        if (context == null) {
            return false;
        }
        ChatUtils.deleteChat(context, chatId);
        MessageDbUtils.deleteMessagesByChatId(context, chatId);
        ServerHistoryDao.deleteMessagesByChat(context, chatId);

        return true;
    }

    /**
     * Deletes every row of the chat provider and of the history messages table in one applyBatch
     * call on the history authority. Exceptions from the batch are caught here, so any non-null
     * context yields true even when the batch fails.
     */
    public static boolean deleteAllChatData(Context context) throws
            RemoteException, OperationApplicationException, InvalidDataException {
        if (context == null) {
            return false;
        }
        ContentResolver resolver = context.getContentResolver();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newDelete(ChatProvider.CONTENT_URI).build());
        operations.add(ContentProviderOperation.newDelete(HistoryProvider.messagesUri).build());
        try {
            resolver.applyBatch("sg.bigo.provider.history", operations);
        } catch (Exception ex) {
        }

        return true;
    }

    public static void markChatHistoryRead(Context context, long chatId) {
        // Moves messages of the chat from status 8 to status 7
        ContentValues cv = new ContentValues();
        cv.put("status", 7);
        try {
            context.getContentResolver().update(HistoryProvider.messagesUri, cv,
                    "chat_id" + " = ? AND " +
                            "status" + " = ? ",
                    new String[]{String.valueOf(chatId),
                            String.valueOf(8)});
        } catch (Exception ex) {
        }
    }

    /**
     * Asks the provider for COUNT(*), so only a single row comes back. A failed query leaves the
     * cursor null and the result 0.
     */
    public static int countUnreadHistoryForChat(Context context, long chatId) {
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = context.getContentResolver().query(HistoryProvider.messagesUri,
                    new String[]{"COUNT(*)"},
                    "chat_id" + " = ? AND " + "status" + " = ? ",
                    new String[]{String.valueOf(chatId),
                            String.valueOf(8)}, null);
        } catch (Exception e) {
        }
        if (cursor != null && cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    /**
     * Unlike the per-chat count, this fetches one status column per matching row and takes the
     * cursor's row count. The result is the number of status-8 messages across all chats, or 0
     * when the query fails.
     */
    public static int countAllUnreadHistory(Context context) {
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = context.getContentResolver().query(HistoryProvider.messagesUri, new String[]{"status"},
                    "status" + " = ?", new String[]{String.valueOf(8)}, null);
        } catch (Exception e) {
        }
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }

        return count;
    }
}
