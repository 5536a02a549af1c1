/*
 * Stores group-chat messages in the server-history content provider and reads them back as
 * YYMessage objects. readMessage maps a row by fixed column positions, so queries here pass a null
 * projection and rely on the provider returning columns in the order the COL_ constants give.
 * insertMessage is the checked single-row path: it validates chat id and status, skips non-group
 * chats and rows that existsMessage already finds, and stores the new row id on the message.
 * Updates address one row by appending message.id to the item URI and go through applyBatch on the
 * provider authority, while batchInsertMessages sends all rows in one batch without those checks.
 */
package com.yy.iheima.content;

import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.yy.iheima.content.db.InvalidDataException;
import com.yy.iheima.datatypes.YYMessage;
import com.yy.iheima.datatypes.YYUnionMessage;

import java.util.ArrayList;
import java.util.Vector;

import sg.bigo.content.ServerHistoryProvider;

public class ServerHistoryDao {

    /**
     * Column positions of a full server-history row; readMessage uses the same numbers as
     * literals, so a change in the provider's column order must change both.
     */
    public static final int COL_ID = 0;
    public static final int COL_CHAT_ID = 1;
    public static final int COL_UID = 2;
    public static final int COL_SEQ = 3;
    public static final int COL_DIRECTION = 4;
    public static final int COL_STATUS = 5;
    public static final int COL_CONTENT = 6;
    public static final int COL_PATH = 7;
    public static final int COL_THUMB_PATH = 8;
    public static final int COL_TIME = 9;

    public static YYMessage readMessage(Cursor cursor) {
        // The message object is created from the content text, then every other column is copied
        // onto it and the same text is kept in message.content.
        String content = cursor.getString(6);
        YYMessage message = YYMessage.createFromText(content);

        message.id = cursor.getLong(0);
        message.chatId = cursor.getLong(1);
        message.uid = cursor.getInt(2);
        message.seq = cursor.getInt(3);
        message.direction = cursor.getInt(4);
        message.status = cursor.getInt(5);
        message.content = content;
        message.path = cursor.getString(7);
        message.thumbPath = cursor.getString(8);
        message.time = cursor.getLong(9);
        return message;
    }

    /**
     * 
     * return 插入的id
     */
    public static long insertMessage(Context ctx, YYMessage message) {

        // Chat id 0, or any status other than 7, 8 or 15, throws IllegalArgumentException before
        // the provider is touched. Example: status 9 throws, while status 7 in a non-group chat
        // returns -1 without writing.
        if (message.chatId == 0) {
            throw new IllegalArgumentException("Chat id must not be 0!");
        }
        if (message.status != 7 && message.status != 8 && message.status != 15) {
            throw new IllegalArgumentException("msg status is error for this table("
                    + message.status + ")");
        }

        // Only group chat ids are written, and a message is skipped when existsMessage finds a row
        // with the same time and uid; both cases return -1. Inserting the same group message twice
        // returns the new id first, then -1.
        if (ChatUtils.isGroupChatId(message.chatId) && !existsMessage(ctx, message)) {
            ContentValues values = new ContentValues();
            values.put("chat_id", Long.valueOf(message.chatId));
            values.put("uid", Integer.valueOf(message.uid));
            values.put("seq", Integer.valueOf(message.seq));
            values.put("direction", Integer.valueOf(message.direction));
            values.put("status", Integer.valueOf(message.status));
            values.put("content", message.content);
            values.put("path", message.path);
            values.put("thumb_path", message.thumbPath);
            values.put("time", Long.valueOf(message.time));

            ContentResolver resolver = ctx.getContentResolver();

            Uri newUri = resolver.insert(ServerHistoryProvider.CONTENT_URI, values);
            if (newUri != null) {
                // The trailing id of the returned row URI is copied into message.id so that
                // updateMessage can later address this row.
                long newId = ContentUris.parseId(newUri);
                message.id = newId;
                return newId;
            }
        }

        return -1;
    }

    /**
     * is group chat
     */
    public static void insertMessagesForChat(Context ctx, Vector<YYMessage> messages, long chatId) {
        if (messages == null || messages.size() == 0) {
            return;
        }
        // The chatId argument gates the whole vector; insertMessage then checks each message
        // against its own chatId and status, and its IllegalArgumentException stops the loop with
        // earlier messages already stored.
        if (ChatUtils.isGroupChatId(chatId)) {
            for (int i = 0; i < messages.size(); i++) {
                insertMessage(ctx, (YYMessage) messages.elementAt(i));
            }
        }
    }

    public static void updateMessage(Context ctx, YYMessage message)
            throws RemoteException, OperationApplicationException, InvalidDataException {
        if (ctx == null) {
            return;
        }
        // A null context returns silently, but chat id 0 still throws.
        if (message.chatId == 0) {
            throw new IllegalArgumentException("Chat id must not be 0!");
        }

        ArrayList<ContentProviderOperation> operations =
                new ArrayList<ContentProviderOperation>();
        // Every column is rewritten from the message, so null content, path or thumbPath fields
        // overwrite stored values with NULL.
        Builder builder =
                ContentProviderOperation.newUpdate(
                        ContentUris.withAppendedId(ServerHistoryProvider.CONTENT_ITEM_URI, message.id))
                        .withValue("chat_id", Long.valueOf(message.chatId))
                        .withValue("uid", Integer.valueOf(message.uid))
                        .withValue("seq", Integer.valueOf(message.seq))
                        .withValue("direction", Integer.valueOf(message.direction))
                        .withValue("status", Integer.valueOf(message.status))
                        .withValue("content", message.content)
                        .withValue("path", message.path)
                        .withValue("thumb_path", message.thumbPath)
                        .withValue("time", Long.valueOf(message.time));
        operations.add(builder.build());

        // Any exception from applyBatch is caught and dropped, so the declared checked exceptions
        // do not reach the caller from this call.
        try {
            ctx.getContentResolver().applyBatch(
                    "sg.bigo.provider.serverhistory", operations);
        } catch (Exception e) {
        }
    }

    /**
     * Changes only the content column of the row with this id; remote and apply failures are
     * printed and swallowed, and other runtime exceptions propagate.
     */
    public static void updateMessageContent(Context ctx, long id, String newContent) {
        if (ctx != null) {
            ArrayList<ContentProviderOperation> operations =
                    new ArrayList<ContentProviderOperation>();
            Builder packer =
                    ContentProviderOperation.newUpdate(
                            ContentUris
                                    .withAppendedId(sg.bigo.content.ServerHistoryProvider.CONTENT_ITEM_URI, id))
                            .withValue("content", newContent);

            operations.add(packer.build());
            try {
                ctx.getContentResolver().applyBatch(
                        "sg.bigo.provider.serverhistory", operations);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Duplicate test across all chats: a row counts as existing when time and uid both match,
     * whatever its chat_id. A failed query gives false, so insertMessage goes ahead and inserts.
     */
    private static boolean existsMessage(Context ctx, YYMessage message) {
        boolean exists = false;

        Cursor cursor = null;
        try {
            cursor =
                    ctx.getContentResolver().query(ServerHistoryProvider.CONTENT_URI, null,
                            "time = ? AND uid = ?",
                            new String[] { String.valueOf(message.time), String.valueOf(message.uid) }, null);
        } catch (Exception e) {
        }
        if (cursor != null) {
            exists = cursor.getCount() != 0;
            cursor.close();
        }

        return exists;
    }

    /**
     * Inserts every message as given in one applyBatch call, without the chat id, status,
     * group-chat or duplicate checks of insertMessage; a null or empty vector does nothing and any
     * failure is swallowed.
     */
    public static void batchInsertMessages(Context ctx, Vector<YYMessage> messages, long chatId)
            throws RemoteException, OperationApplicationException {
        if (messages != null && messages.size() > 0) {
            ArrayList<ContentProviderOperation> operations =
                    new ArrayList<ContentProviderOperation>();
            for (YYMessage message : messages) {
                Builder builder =
                        ContentProviderOperation.newInsert(ServerHistoryProvider.CONTENT_URI)
                                .withValue("chat_id", Long.valueOf(message.chatId))
                                .withValue("uid", Integer.valueOf(message.uid))
                                .withValue("seq", Integer.valueOf(message.seq))
                                .withValue("direction", Integer.valueOf(message.direction))
                                .withValue("status", Integer.valueOf(message.status))
                                .withValue("content", message.content)
                                .withValue("path", message.path)
                                .withValue("thumb_path", message.thumbPath)
                                .withValue("time", Long.valueOf(message.time));

                operations.add(builder.build());
            }
            try {
                ctx.getContentResolver().applyBatch(
                        "sg.bigo.provider.serverhistory", operations);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the message with this row id, or null when no row exists or the query fails.
     */
    public static YYMessage getMessageById(Context ctx, long id) {
        Cursor cursor = null;
        try {
            cursor =
                    ctx.getContentResolver().query(ServerHistoryProvider.CONTENT_URI, null, "_id = ?",
                            new String[] { String.valueOf(id) }, null);
        } catch (Exception e) {
        }

        YYMessage message = null;

        if (cursor != null) {
            message = cursor.moveToFirst() ? readMessage(cursor) : null;
            cursor.close();
        }

        return message;
    }

    /**
     * Finds the latest status-7 message of the union message's chat strictly between startTs and
     * endTs. Example: startTs 100 and endTs 200 with status-7 rows at times 100, 150 and 199
     * return the 199 row; the row at 100 fails the strict bound.
     */
    public static YYMessage findMessageInRange(Context ctx, YYUnionMessage unionMessage) {
        Cursor cursor = null;
        try {
            cursor =
                    ctx.getContentResolver().query(ServerHistoryProvider.CONTENT_URI, null,
                            "chat_id = ? AND time < ? AND time > ? AND status = ? ",
                            new String[] { String.valueOf(unionMessage.chatId),
                                    String.valueOf(unionMessage.endTs),
                                    String.valueOf(unionMessage.startTs), String.valueOf(7) }
                            , "time DESC limit 1");// desc最大变成第一个 limit只取第一个
        } catch (Exception e) {
        }

        YYMessage message = null;

        if (cursor != null) {
            message = cursor.moveToFirst() ? readMessage(cursor) : null;
            cursor.close();
        }

        return message;
    }

    public static void deleteMessagesByChat(Context ctx, long chatId) {
        if (ctx != null) {
            ctx.getContentResolver().delete(ServerHistoryProvider.CONTENT_URI,
                    "chat_id = ?", new String[] { String.valueOf(chatId) });
        }
    }

    /**
     * A null selection deletes every row of every chat.
     */
    public static void deleteAllMessages(Context ctx) {
        if (ctx != null) {
            ctx.getContentResolver().delete(ServerHistoryProvider.CONTENT_URI,
                    null, null);
        }
    }

}
