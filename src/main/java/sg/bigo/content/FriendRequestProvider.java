/*
 * Exposes the friendrequest table of the shared ContactDatabase through a single collection URI
 * under the sg.bigo.provider.friendrequest authority. No row-level URIs exist, so callers narrow
 * operations with selection clauses. Single and batch inserts honour an optional marker key that
 * switches the write from insert to replace. Query, insert, update, delete and bulkInsert reject
 * unmatched URIs with IllegalArgumentException. Each write notifies the collection URI only when
 * rows were changed or added.
 */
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
import android.net.Uri;

import com.yy.iheima.content.db.ContactDatabase;
import com.yy.iheima.util.BigoLog;

public class FriendRequestProvider extends ContentProvider {
    public static final String AUTHORITY = "sg.bigo.provider.friendrequest";

    /**
     * Holds the same text as ChatProvider's key, so one ContentValues convention serves both
     * providers: true selects replace, and the key is removed before writing.
     */
    public static final String SQL_INSERT_OR_REPLACE_KEY = "__sql_insert_or_replace__";

    private static final String CONTENT_TYPE_DIR = "vnd.android.cursor.dir/vnd.yy.friendrequest";

    private static final String SCHEME = "content://";
    private static final String PATH_FRIENDREQUEST = "/friendrequest";

    private static final int CODE_FRIENDREQUEST = 1;

    public static final Uri CONTENT_URI = Uri
            .parse(SCHEME + AUTHORITY + PATH_FRIENDREQUEST);

    /**
     * Assigned only in the static block below and read by every method.
     */
    private static UriMatcher URI_MATCHER;
    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, PATH_FRIENDREQUEST.substring(1),CODE_FRIENDREQUEST);
    }
    @Override
    public boolean onCreate() {
        ContactDatabase.init(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        BigoLog.debug("bigo-contentprovider","enter FriendRequestProvider#query");
        Cursor result;
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        SQLiteDatabase db = null;
        switch (URI_MATCHER.match(uri)) {
        case CODE_FRIENDREQUEST:
            qb.setTables("friendrequest");
            // The database is fetched only after the URI matches, so an unknown URI throws before
            // touching it.
            db = ContactDatabase.getDatabase();
            result = qb.query(db, projection, selection, selectionArgs, null,
                    null, sortOrder, null);
            // Ties the cursor to the collection URI, which is also the URI every write here
            // notifies.
            result.setNotificationUri(getContext().getContentResolver(), uri);
            return result;
        default:
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        final String type;
        switch (URI_MATCHER.match(uri)) {
        case CODE_FRIENDREQUEST:
            // Only the collection URI exists, so only the dir type is ever returned.
            type = CONTENT_TYPE_DIR;
            break;
        default:
            type = null;
            break;
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        BigoLog.debug("bigo-contentprovider","enter FriendRequestProvider#insert");

        long rowID;
        SQLiteDatabase db = ContactDatabase.getDatabase();
        switch (URI_MATCHER.match(uri)) {
        case CODE_FRIENDREQUEST:
            boolean insertOrReplace = false;
            // Copying before removing keeps the caller's values intact and stops the marker from
            // being written as a column.
            if(values.containsKey(SQL_INSERT_OR_REPLACE_KEY)) {
                insertOrReplace = values.getAsBoolean(SQL_INSERT_OR_REPLACE_KEY);
                values = new ContentValues(values);
                values.remove(SQL_INSERT_OR_REPLACE_KEY);
            }

            if(insertOrReplace) {
                // replace removes a row conflicting on a unique constraint before inserting, so a
                // repeated request overwrites the stored one.
                rowID = db.replace("friendrequest", null, values);
            } else {
                rowID = db.insert("friendrequest", null, values);
            }

            // A non-positive id from insert or replace ends in the SQLiteException below, whose
            // message carries that id.
            if (rowID > 0) {
                Uri rowUri = ContentUris.withAppendedId(uri, rowID);
                getContext().getContentResolver().notifyChange(uri, null);
                return rowUri;
            }
            throw new SQLiteException("Failed to insert row into "+ rowID);
        default:
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String where, String[] selectionArgs) {
        BigoLog.debug("bigo-contentprovider","enter FriendRequestProvider#delete");
        int count;
        SQLiteDatabase db = ContactDatabase.getDatabase();
        switch (URI_MATCHER.match(uri)) {
        case CODE_FRIENDREQUEST:
            // With a null where, every friend request row is removed.
            count  = db.delete("friendrequest",where, selectionArgs);
            break;

        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        if(count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where,
            String[] selectionArgs) {
        int count;
        SQLiteDatabase db = ContactDatabase.getDatabase();
        switch (URI_MATCHER.match(uri)) {
        case CODE_FRIENDREQUEST:
            // Notifies and returns inside the case, so the default branch is the only other exit.
            count = db.update("friendrequest", values, where, selectionArgs);
            if (count > 0) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
            return count;

        default:
            throw new IllegalArgumentException(
                    "Unknown URI " + uri);
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int insertCount = 0;
        SQLiteDatabase db = ContactDatabase.getDatabase();
        switch (URI_MATCHER.match(uri)) {
            case CODE_FRIENDREQUEST:
                // All rows share one transaction; an individual insert or replace that returns -1
                // is simply not counted.
                try {
                    db.beginTransaction();

                    for (ContentValues value : values) {
                        long rowID;

                        boolean insertOrReplace = false;

                        if(value.containsKey(SQL_INSERT_OR_REPLACE_KEY)) {
                            insertOrReplace = value.getAsBoolean(SQL_INSERT_OR_REPLACE_KEY);
                            // Copy first so the caller's array elements keep their marker key.
                            value = new ContentValues(value);
                            value.remove(SQL_INSERT_OR_REPLACE_KEY);
                        }

                        if(insertOrReplace) {
                            rowID = db.replace("friendrequest", null, value);
                        } else {
                            rowID = db.insert("friendrequest", null, value);
                        }

                        if (rowID > 0) {
                            insertCount++;
                        }
                    }

                    // Reached only after the whole loop. A SQLException thrown before it is logged
                    // and not rethrown, and endTransaction rolls the batch back.
                    db.setTransactionSuccessful();
                } catch (SQLException e) {
                    BigoLog.error(
                            "bigo-contentprovider", "bulk insert friend request error", e);
                } finally {
                    db.endTransaction();
                }

                // One notification covers the whole batch instead of one per row.
                if (insertCount > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }

                return insertCount;

            default:
                throw new IllegalArgumentException(
                        "Unknown URI for FriendRequest.bulkInsert:" + uri);
        }
    }
}
