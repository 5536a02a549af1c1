/*
 * Exposes the chats table of the shared ContactDatabase through content URIs under the
 * sg.bigo.provider.chat authority. Each operation uses URI_MATCHER to sort the URI into one of
 * three shapes: the whole table, a row by numeric _id, or rows by chat_id text. It turns that
 * shape into the chats table plus an extra WHERE clause and runs it on the database from
 * ContactDatabase.getDatabase. Every write that changes at least one row notifies the given URI
 * and three URIs held by HistoryProvider and CallLogProvider, so observers of those also see chat
 * changes.
 */
package sg.bigo.content;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.yy.iheima.content.db.ContactDatabase;
import com.yy.iheima.util.BigoLog;

public class ChatProvider extends ContentProvider {

    /**
     * All public URIs and every matcher entry below are built from this authority, so changing it
     * moves all of them together.
     */
    public static final String AUTHORITY = "sg.bigo.provider.chat";

    public static final String CONTENT_TYPE_DIR  = "vnd.android.cursor.dir/vnd.yy.chat";
    public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.yy.chat";

    public static final int CODE_CHATS    =  1;
    public static final int CODE_CHAT_ID  =  2;

    /**
     * Marker key a caller may put into each ContentValues passed to bulkInsert. When its boolean
     * value is true, that row is written with replace instead of insert. The key is stripped
     * before the write, so it never reaches the table as a column.
     */
    public static final String SQL_INSERT_OR_REPLACE_KEY = "__sql_insert_or_replace__";

    private static final String SCHEME          = "content://";
    private static final String PATH_CHATS     = "/chats";
    private static final String PATH_CHATS_SLASH = "/chats/";
    /**
     * Prefix for lookups by chat_id; callers append the chat id text as the last segment, as in
     * /chats/cid/abc.
     */
    private static final String PATH_CHATS_CID = "/chats/cid/";

    private static final int CODE_CHATS_PRIVATE = 1;
    private static final int CODE_CHAT_ID_PRIVATE = 2;
    private static final int CODE_CHAT_CID_PRIVATE = 3;

    public static final Uri CONTENT_URI = Uri.parse(
            SCHEME + AUTHORITY + PATH_CHATS);
    public static final Uri CONTENT_URI_SLASH = Uri.parse(
            SCHEME + AUTHORITY + PATH_CHATS_SLASH);
    public static final Uri CONTENT_URI_CID = Uri.parse(
            SCHEME + AUTHORITY + PATH_CHATS_CID);

    /**
     * Maps each incoming URI to a code. NO_MATCH (-1) falls to the default branches, which throw,
     * or return null in getType.
     */
    private static final UriMatcher URI_MATCHER;
    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, PATH_CHATS.substring(1), CODE_CHATS);
        // The # wildcard matches digits only, so /chats/42 yields CODE_CHAT_ID. A text segment
        // such as /chats/abc matches nothing.
        URI_MATCHER.addURI(AUTHORITY, PATH_CHATS.substring(1) + "/#", CODE_CHAT_ID);
        // The * wildcard matches any one segment, so /chats/cid/abc yields CODE_CHAT_CID_PRIVATE,
        // which every switch below handles next to the public codes.
        URI_MATCHER.addURI(AUTHORITY, PATH_CHATS.substring(1) + "/cid/" + "*", CODE_CHAT_CID_PRIVATE);
    }

    @Override
    public boolean onCreate() {
        // Prepares the shared database with this provider's context before any operation fetches
        // it through getDatabase; returning true reports a successful start.
        ContactDatabase.init(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        final String type;
        // The table URI reports the dir type and both single-row forms report the item type; an
        // unmatched URI gives null instead of throwing.
        switch (URI_MATCHER.match(uri)) {
            case CODE_CHATS:
                type = CONTENT_TYPE_DIR;
                break;
            case CODE_CHAT_ID:
            case CODE_CHAT_CID_PRIVATE:
                type = CONTENT_TYPE_ITEM;
                break;
            default:
                type = null;
                break;
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        BigoLog.debug("bigo-contentprovider", "enter ChatProvider#insert");
        long rowID;
        SQLiteDatabase db = ContactDatabase.getDatabase();

        switch (URI_MATCHER.match(uri)) {
            case CODE_CHATS:
                // insert returns -1 on failure, so only a positive id builds a row URI; anything
                // else falls through to the SQLException below.
                rowID = db.insert("chats", null, values);
                if(rowID > 0) {
                    Uri rowUri = ContentUris.withAppendedId(uri, rowID);
                    getContext().getContentResolver().notifyChange(uri, null);
                    getContext().getContentResolver().notifyChange(HistoryProvider.chatTimelineUri, null);
                    getContext().getContentResolver().notifyChange(HistoryProvider.unreadCountUri, null);
                    getContext().getContentResolver().notifyChange(CallLogProvider.UNREAD_COUNT_URI, null);
                    return rowUri;
                }

                throw new SQLException("Failed to insert row into " + uri);

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor result;
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        switch (URI_MATCHER.match(uri)) {
            case CODE_CHATS:
                qb.setTables("chats");
                break;

            case CODE_CHAT_ID:
                qb.setTables("chats");
                // For /chats/42 the path segments are [chats, 42], and the # pattern guarantees
                // get(1) is digits. This gives _id=42, which the builder ANDs with any caller
                // selection.
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;

            case CODE_CHAT_CID_PRIVATE:
                qb.setTables("chats");
                // For /chats/cid/abc the segments are [chats, cid, abc]. sqlEscapeString wraps the
                // text in single quotes and doubles any embedded quote, giving chat_id='abc'.
                qb.appendWhere("chat_id=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2)));
                break;

            default: throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        SQLiteDatabase db = ContactDatabase.getDatabase();
        result = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder, null);
        // Ties the cursor to the requested URI, so a later notifyChange on it from the write
        // methods marks the cursor's data as changed.
        result.setNotificationUri(getContext().getContentResolver(), uri);
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
        BigoLog.debug("bigo-contentprovider", "enter ChatProvider#update");
        int count;
        SQLiteDatabase db = ContactDatabase.getDatabase();

        switch (URI_MATCHER.match(uri)) {
            case CODE_CHATS:
                count = db.update("chats", values, where, selectionArgs);
                break;

            case CODE_CHAT_ID: {
                String chatIdWhere = "_id = " + uri.getPathSegments().get(1);
                if(where != null) {
                    // The parentheses keep the caller's clause from loosening the id filter: where
                    // a=1 OR b=2 becomes _id = 42 AND (a=1 OR b=2).
                    chatIdWhere = chatIdWhere + " AND (" + where + ")";
                }
                count = db.update("chats", values, chatIdWhere, selectionArgs);
                break;
            }

            case CODE_CHAT_CID_PRIVATE: {
                // The chat id is quoted the same way as in query, and the caller's clause is
                // wrapped in parentheses as in the _id case.
                String chatCidWhere = "chat_id = " + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                if(where != null) {
                    chatCidWhere = chatCidWhere + " AND (" + where + ")";
                }
                count = db.update("chats", values, chatCidWhere, selectionArgs);
                break;
            }

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Notifications go out only when a row actually changed, so an update that matches nothing
        // wakes no observers.
        if(count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
            getContext().getContentResolver().notifyChange(HistoryProvider.chatTimelineUri, null);
            getContext().getContentResolver().notifyChange(HistoryProvider.unreadCountUri, null);
            getContext().getContentResolver().notifyChange(CallLogProvider.UNREAD_COUNT_URI, null);
        }

        return count;
    }

    @Override
    public int delete(Uri uri, String where, String[] selectionArgs) {
        BigoLog.debug("bigo-contentprovider", "enter ChatProvider#delete");
        int count;
        SQLiteDatabase db = ContactDatabase.getDatabase();

        switch (URI_MATCHER.match(uri)) {
            case CODE_CHATS:
                // With a null where, SQLiteDatabase.delete removes every row of chats.
                count  = db.delete("chats", where, selectionArgs);
                break;

            case CODE_CHAT_ID: {
                String chatIdWhere = "_id = " + uri.getPathSegments().get(1);
                if(where != null) {
                    chatIdWhere += " AND (" + where + ")";
                }
                count = db.delete("chats", chatIdWhere, selectionArgs);
                break;
            }

            case CODE_CHAT_CID_PRIVATE: {
                String chatCidWhere = "chat_id = " + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                if(where != null) {
                    chatCidWhere += " AND (" + where + ")";
                }
                count = db.delete("chats", chatCidWhere, selectionArgs);
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Sends the same four notifications as update, again only when at least one row was
        // removed.
        if(count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
            getContext().getContentResolver().notifyChange(HistoryProvider.chatTimelineUri, null);
            getContext().getContentResolver().notifyChange(HistoryProvider.unreadCountUri, null);
            getContext().getContentResolver().notifyChange(CallLogProvider.UNREAD_COUNT_URI, null);
        }

        return count;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] valuesArray) {
        BigoLog.debug("bigo-contentprovider", "enter ChatProvider#bulkInsert");

        SQLiteDatabase db = ContactDatabase.getDatabase();
        int ret;

        switch (URI_MATCHER.match(uri)) {
            case CODE_CHATS:
                // Only the table URI takes batch writes. The item URIs throw
                // UnsupportedOperationException here, not the IllegalArgumentException used
                // elsewhere.
                ret = bulkInsertGroup(db, valuesArray);
                break;

            default:
                throw new UnsupportedOperationException("bulkInsert not support for " + uri);
        }

        if(ret > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
            getContext().getContentResolver().notifyChange(HistoryProvider.chatTimelineUri, null);
            getContext().getContentResolver().notifyChange(HistoryProvider.unreadCountUri, null);
            getContext().getContentResolver().notifyChange(CallLogProvider.UNREAD_COUNT_URI, null);
        }

        return ret;
    }

    /**
     * Writes every row inside one transaction and returns how many got a positive row id. A row
     * whose insert or replace fails returns -1 and is skipped without stopping the rest.
     */
    private int bulkInsertGroup(SQLiteDatabase db, ContentValues[] valuesArray) {
        int insertCount = 0;
        try {
            db.beginTransaction();

            for(ContentValues values : valuesArray) {
                long rowID;
                boolean insertOrReplace = false;

                if(values.containsKey(SQL_INSERT_OR_REPLACE_KEY)) {
                    insertOrReplace = values.getAsBoolean(SQL_INSERT_OR_REPLACE_KEY);
                    // Copies the values before removing the marker, so the caller's array elements
                    // are left untouched.
                    values = new ContentValues(values);
                    values.remove(SQL_INSERT_OR_REPLACE_KEY);
                }

                if(insertOrReplace) {
                    // replace deletes any existing row that conflicts on a unique constraint and
                    // then inserts, so a clashing chat row is overwritten instead of rejected.
                    rowID = db.replace("chats", null, values);
                } else {
                    rowID = db.insert("chats", null, values);
                }

                if(rowID > 0) {
                    insertCount++;
                }
            }
            // Reached only when the loop finishes. If a SQLException escapes first, it is logged
            // and not rethrown, and endTransaction in finally rolls the batch back because it was
            // never marked successful.
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            BigoLog.error("bigo-database", "bulk insert group error", e);
        } finally {
            db.endTransaction();
        }

        return insertCount;
    }
}
