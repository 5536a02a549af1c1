/*
 * Exposes the stranger info table of ContactDatabase through the ContentProvider interface, using
 * the collection URI and a single-row URI with a numeric id. Query, update and delete build their
 * condition through where(), which limits a row URI to that _id. Insert is accepted only on the
 * collection. A flag carried inside the values picks between a plain insert and an
 * insert-or-replace. Successful changes notify observers, and cursors watch their own URI.
 * onCreate readies the shared database first.
 */
package sg.bigo.content;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.yy.iheima.content.db.ContactDatabase;
import com.yy.iheima.content.db.schema.StrangerInfoTable;

/**
 * Serves the stranger_info table (what is known of numbers that are no contact: shop, risk,
 * flags; StrangerDao): the collection, and one row by id.
 */
public class StrangerProvider extends ContentProvider {

    public static final String AUTHORITY = "sg.bigo.provider.stranger";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/strangers");

    /** A value under this key asks for an insert-or-replace; it is no column. */
    public static final String SQL_INSERT_OR_REPLACE_KEY = "__sql_insert_or_replace__";

    private static final int MATCH_ROWS = 1;
    private static final int MATCH_ROW_ID = 2;

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // The # wildcard accepts only digits, so strangers/abc is an unknown URI.
        uriMatcher.addURI(AUTHORITY, "strangers", MATCH_ROWS);
        uriMatcher.addURI(AUTHORITY, "strangers/#", MATCH_ROW_ID);
    }

    @Override
    public boolean onCreate() {
        // The database must be ready before the first call, and the system runs onCreate before
        // routing any.
        ContactDatabase.init(getContext());
        return true;
    }

    private static String where(Uri uri, String selection) {
        switch (uriMatcher.match(uri)) {
            case MATCH_ROWS:
                return selection;
            case MATCH_ROW_ID:
                String byId = "_id = " + ContentUris.parseId(uri);
                // For strangers/5 with selection "flag = 1" the condition is "_id = 5 AND (flag =
                // 1)"; the parentheses keep an OR in the selection confined to that row.
                return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
            default:
                // This one exception covers query, update and delete alike.
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(StrangerInfoTable.tableName);
        // selectionArgs bind only to the caller's ? marks, because the id is inlined into the
        // text.
        Cursor c = builder.query(ContactDatabase.getDatabase(), projection, where(uri, selection), selectionArgs,
                null, null, sortOrder, null);
        // A collection cursor also hears notifications sent on the row URIs beneath it.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case MATCH_ROWS:
                return "vnd.android.cursor.dir/vnd.yy.stranger";
            case MATCH_ROW_ID:
                return "vnd.android.cursor.item/vnd.yy.stranger";
            default:
                // An unknown URI gives null here, while the other entry points throw.
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (uriMatcher.match(uri) != MATCH_ROWS) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        boolean insertOrReplace = false;
        if (values.containsKey(SQL_INSERT_OR_REPLACE_KEY)) {
            // The flag is read and then removed from a copy, so the caller's values keep it. The
            // table never receives this non-column key, which would make the write fail.
            insertOrReplace = values.getAsBoolean(SQL_INSERT_OR_REPLACE_KEY);
            values = new ContentValues(values);
            values.remove(SQL_INSERT_OR_REPLACE_KEY);
        }
        SQLiteDatabase db = ContactDatabase.getDatabase();
        // replace first deletes any row that clashes on a unique constraint and then inserts, so
        // an existing stranger's data is replaced wholesale and can come back under a new row id.
        long rowId = insertOrReplace ? db.replace(StrangerInfoTable.tableName, null, values)
                : db.insert(StrangerInfoTable.tableName, null, values);
        // Both the insert and replace paths return -1 on failure, which is thrown here as an
        // exception.
        if (rowId <= 0) {
            throw new SQLiteException("Failed to insert row into " + uri);
        }
        Uri rowUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
        // Observers are told the new row's URI, for example .../strangers/9.
        getContext().getContentResolver().notifyChange(rowUri, null);
        return rowUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = ContactDatabase.getDatabase();
        int count = db.update(StrangerInfoTable.tableName, values, where(uri, selection), selectionArgs);
        if (count > 0) {
            // Observers are notified only when at least one row changed.
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = ContactDatabase.getDatabase();
        int count = db.delete(StrangerInfoTable.tableName, where(uri, selection), selectionArgs);
        if (count > 0) {
            // The notification uses the URI the caller passed, which is the collection or the
            // single row.
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }
}
