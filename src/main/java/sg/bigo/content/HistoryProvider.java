package sg.bigo.content;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.db.ContactDatabase;
import com.yy.iheima.util.BigoLog;

/**
 * Content provider for chat messages, the chat timeline and unread message counts.
 */
public class HistoryProvider extends ContentProvider {

    public final static String authority = "sg.bigo.provider.history";

    public final static String messageDirMimeType = "vnd.android.cursor.dir/vnd.yy.message";
    public final static String messageItemMimeType = "vnd.android.cursor.item/vnd.yy.message";

    public final static String chatTimelineMimeType = "vnd.android.cursor.item/vnd.yy.chattimeline";

    public static final int messageCode = 1;

    public static final String insertOrReplaceKey = "__sql_insert_or_replace__";

    public static final String defaultSortOrder = "_id DESC";

    private static final String contentScheme = "content://";
    private static final String messagesPath = "/messages";
    private static final String messagesItemPath = "/messages/";
    private static final String chatTimelinePath = "/chattimeline";
    private static final String unreadCountPath = "/unreadmsgcount";

    public static final Uri messagesUri = Uri.parse(contentScheme + authority + messagesPath);
    public static final Uri messagesUriSlash = Uri.parse(contentScheme + authority
            + messagesItemPath);
    /**
     * The URI is built with a literal "#" in its path, and it is not registered with the matcher.
     */
    public static final Uri messageItemUri = Uri.parse(contentScheme + authority
            + messagesItemPath + "#");

    public static final Uri chatTimelineUri = Uri.parse(contentScheme + authority
            + chatTimelinePath);

    public static final Uri unreadCountUri = Uri.parse(contentScheme + authority
            + unreadCountPath);

    private static final int messagesMatch = 1;
    private static final int messageItemMatch = 2;
    private static final int chatTimelineMatch = 3;
    private static final int unreadCountMatch = 4;

    /**
     * The _id comes from an existing row with the same uid, so OR REPLACE overwrites that row.
     * With no such row the subselect yields NULL and SQLite assigns a new rowid. COALESCE supplies
     * -1, 0 and 1 when the last three parameters are bound as NULL.
     */
    private static final String insertStatementSql =
            "INSERT OR REPLACE INTO messages(_id,chat_id,uid,seq,direction,status,"
            + "content,thumb_path,time,prev_seq,server_seq,total_msgs)"
            + " VALUES ((SELECT _id FROM messages WHERE uid= ?),?,?,?,?,?,?,?,?,"
            + "COALESCE(?,-1),COALESCE(?,0),COALESCE(?,1))";

    /**
     * Returns one row per chat_id through GROUP BY. unread is the sum of total_msgs over that
     * chat's rows with status 8, and unread_format_content joins their content. Rows are ordered
     * by msg_top descending first, then newest _id.
     */
    private static final String chatTimelineQuery =
            " SELECT t1._id, t1.chat_id, t1.uid, t1.seq, t1.direction, t1.status, t1.content,"
            + " t1.shared_2, t1.thumb_path, t1.time, t2.chat_name, t2.msg_top, t2.new_msg_notify,"
            + " t3.unread, t4.phone, t3.unread_format_content, t1.total_msgs, t4.remark, t4.name"
            + " FROM messages AS t1 "
            + " LEFT JOIN chats AS t2 ON t1.chat_id = t2.chat_id "
            + " LEFT JOIN (SELECT chat_id, SUM(total_msgs) AS unread,"
            + " group_concat(content) as unread_format_content FROM messages WHERE status = 8"
            + " GROUP BY chat_id ) AS t3 ON t1.chat_id = t3.chat_id "
            + " LEFT JOIN contacts_info as t4 on t1.uid = t4.uid "
            + " GROUP BY t1.chat_id ORDER BY msg_top DESC, t1._id DESC ";

    /**
     * Lists status-8 messages, excluding chats whose chats row has new_msg_notify = 1.
     */
    private static final String unreadCountQuery = " SELECT chat_id, content, total_msgs"
            + " FROM messages"
            + " WHERE status = 8 "
            + " AND chat_id NOT IN"
            + " (SELECT chat_id FROM chats WHERE new_msg_notify = 1) ";

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(authority, "messages", messagesMatch);
        uriMatcher.addURI(authority, "messages/#", messageItemMatch);
        uriMatcher.addURI(authority, "chattimeline", chatTimelineMatch);
        uriMatcher.addURI(authority, "unreadmsgcount", unreadCountMatch);
    }

    @Override
    public boolean onCreate() {
        ContactDatabase.init(getContext());

        return true;
    }

    @Override
    public void shutdown() {
    }

    @Override
    public String getType(Uri uri) {
        String mime = null;
        switch (uriMatcher.match(uri)) {
            case messagesMatch:
                mime = messageDirMimeType;
                break;
            case messageItemMatch:
                mime = messageItemMimeType;
                break;
            case chatTimelineMatch:
                mime = chatTimelineMimeType;
                break;
            default:
                mime = null;
        }
        return mime;
    }

    /**
     * Binds the twelve parameters of insertStatementSql and runs it. Without a "uid" key it
     * returns -1 and nothing runs. Absent fields fall back to seq 0, direction 1, status 8, time
     * 0, prev_seq -1, server_seq 0 and total_msgs 1.
     */
    private long bindInsertValues(SQLiteStatement statement, ContentValues values) {

        if (!values.containsKey("uid")) {
            return -1;
        }

        // Parameter 1 is the uid key for the _id subselect and parameter 2 fills chat_id with the
        // same value. Parameter 3 stores the unsigned form in the uid column.
        int uid = values.getAsInteger("uid");
        long u_uid = ChatUtils.toUnsignedLong(uid);
        statement.bindLong(1, uid);
        statement.bindLong(2, uid);
        statement.bindLong(3, u_uid);

        Integer seq = values.getAsInteger("seq");
        if (seq != null) {
            statement.bindLong(4, seq);
        } else {
            statement.bindLong(4, 0);
        }
        Integer direction = values.getAsInteger("direction");
        if (direction != null) {
            statement.bindLong(5, direction);
        } else {
            statement.bindLong(5, 1);
        }
        Integer status = values.getAsInteger("status");
        if (status != null) {
            statement.bindLong(6, status);
        } else {
            statement.bindLong(6, 8);
        }
        String content = values.getAsString("content");
        if (content != null) {
            statement.bindString(7, content);
        } else {
            statement.bindNull(7);
        }

        String thumbPath = values.getAsString("thumb_path");
        if (thumbPath != null) {
            statement.bindString(8, thumbPath);
        } else {
            statement.bindNull(8);
        }
        Long time = values.getAsLong("time");
        if (time != null) {
            statement.bindLong(9, time);
        } else {
            statement.bindLong(9, 0);
        }

        Integer prevSeq = values.getAsInteger("prev_seq");
        if (prevSeq != null) {
            statement.bindLong(10, prevSeq);
        } else {
            statement.bindLong(10, -1);
        }

        Integer serverSeq = values.getAsInteger("server_seq");
        if (serverSeq != null) {
            statement.bindLong(11, serverSeq);
        } else {
            statement.bindLong(11, 0);
        }

        Integer totalMsgs = values.getAsInteger("total_msgs");
        if (totalMsgs != null) {
            statement.bindLong(12, totalMsgs);
        } else {
            statement.bindLong(12, 1);
        }

        long rowId = statement.executeInsert();

        return rowId;
    }

    /**
     * Keeps at most one row per uid. It deletes every row with that uid and inserts the new one
     * inside one transaction, so a failed insert also rolls back the delete.
     */
    private long insertOrReplaceByUid(SQLiteDatabase db, ContentValues values) {
        long rowId = 0;
        Integer otherUid = values.getAsInteger("uid");
        if (otherUid == null) {
            // A missing uid leaves rowId at 0, which makes insert throw.
            BigoLog.error("bigo-database", "HistoryProvider#insertOrReplaceByUid but uid is empty!");

        } else {
            try {
                db.beginTransaction();
                db.delete("messages", "uid=?",
                        new String[] { String.valueOf(otherUid) });
                rowId = db.insert("messages", null, values);
                db.setTransactionSuccessful();

            } catch (SQLiteException e) {
                // An SQLiteException is logged and leaves rowId at 0. db.insert itself returns -1
                // on failure, which also fails the rowId > 0 check in insert.
                BigoLog.error("bigo-database", "HistoryProvider#insertOrReplaceByUid fail!", e);
            } finally {
                db.endTransaction();
            }
        }

        return rowId;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        BigoLog.verbose("bigo-contentprovider", "enter HistoryProvider#insert");

        SQLiteDatabase db = ContactDatabase.getDatabase();

        int matchCode  = uriMatcher.match(uri);
        switch (matchCode) {
            case messagesMatch:
                long rowId = 0 ;
                boolean isReplace = false;
                if(values.containsKey(insertOrReplaceKey)){
                    // getAsBoolean is unboxed, and a copy is made so the caller's values are not
                    // modified.
                    isReplace = values.getAsBoolean(insertOrReplaceKey);
                    ContentValues cv = new ContentValues(values);
                    cv.remove(insertOrReplaceKey);
                    values = cv;
                }
                if(isReplace){
                    rowId= insertOrReplaceByUid(db, values);
                }else{
                    rowId= db.insert("messages", null, values);
                }
                if (rowId <= 0) {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                // notifyChange
                getContext().getContentResolver().notifyChange(uri, null);
                // This case only runs for messagesMatch, so the derived timeline and unread URIs
                // are always notified after a successful insert.
                if (matchCode == messagesMatch) {
                    getContext().getContentResolver().notifyChange(chatTimelineUri, null);
                    getContext().getContentResolver().notifyChange(unreadCountUri, null);
                }

                return ContentUris.withAppendedId(uri, rowId);
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        Cursor resultCursor;
        switch (uriMatcher.match(uri)) {
            case messagesMatch:
                builder.setTables("messages");
                break;
            case messageItemMatch:
                builder.setTables("messages");
                builder.appendWhere("_id="
                        + uri.getPathSegments().get(1));
                break;
            // Raw queries ignore projection, selection, selectionArgs and sortOrder. Their cursors
            // still observe their own URI, which message writes notify.
            case chatTimelineMatch:
                SQLiteDatabase db = ContactDatabase.getDatabase();
                resultCursor = db
                        .rawQuery(chatTimelineQuery, null);

                resultCursor.setNotificationUri(getContext().getContentResolver(), uri);
                return resultCursor;
            case unreadCountMatch:
                SQLiteDatabase db2 = ContactDatabase.getDatabase();
                resultCursor = db2.rawQuery(unreadCountQuery, null);
                resultCursor.setNotificationUri(getContext().getContentResolver(), uri);
                return resultCursor;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        resultCursor = builder.query(ContactDatabase.getDatabase(), projection, selection,
                selectionArgs, null, null, sortOrder, null);

        resultCursor.setNotificationUri(getContext().getContentResolver(), uri);

        return resultCursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        SQLiteDatabase db = ContactDatabase.getDatabase();
        int count;
        int matchCode = uriMatcher.match(uri);

        switch (matchCode) {
            case messagesMatch:
                count = db.update("messages", values, selection, selectionArgs);
                break;
            case messageItemMatch:
                String whereClause = "_id = "
                        + uri.getPathSegments().get(1);
                if (selection != null) {
                    whereClause = whereClause + " AND (" + selection + ")";
                }
                count = db.update("messages", values, whereClause, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Notification is skipped when nothing changed. Any message change also refreshes the two
        // derived views built from the messages table.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
            if (matchCode == messagesMatch || matchCode == messageItemMatch) {
                getContext().getContentResolver().notifyChange(chatTimelineUri, null);
                getContext().getContentResolver().notifyChange(unreadCountUri, null);
            }
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        BigoLog.verbose("bigo-contentprovider", "enter HistoryProvider#delete");
        SQLiteDatabase db = ContactDatabase.getDatabase();
        int count;
        int matchCode = uriMatcher.match(uri);
        switch (matchCode) {
            case messagesMatch:
                count = db.delete("messages", selection, selectionArgs);
                break;
            case messageItemMatch:
                String whereClause = "_id = "
                        + uri.getPathSegments().get(1);
                if (selection != null) {
                    whereClause = whereClause + " AND (" + selection + ")";
                }

                count = db.delete("messages", whereClause, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (count > 0) {
            // notifyChange
            getContext().getContentResolver().notifyChange(uri, null);
            if (matchCode == messagesMatch || matchCode == messageItemMatch) {
                getContext().getContentResolver().notifyChange(chatTimelineUri, null);
                getContext().getContentResolver().notifyChange(unreadCountUri, null);
            }
        }
        return count;
    }

}
