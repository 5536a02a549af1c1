/*
 * Exposes the def_groups table of the shared ContactDatabase as a content provider, with one URI
 * for the whole table and one for a single row chosen by a numeric id. query, update and delete
 * add an _id condition for the row form, while insert and bulkInsert accept only the table form.
 * onCreate initializes ContactDatabase with the provider context, and every other method then
 * takes the database from ContactDatabase.getDatabase(). Each write notifies observers of the URI
 * it was given, and query registers its cursor on that URI so those notifications reach it. A bulk
 * insert runs in one transaction and can ask per row for a replace instead of an insert.
 */
package sg.bigo.content;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.yy.iheima.content.db.ContactDatabase;
import com.yy.iheima.util.BigoLog;

public class GroupProvider extends ContentProvider {

    /**
     * The same authority string feeds both the URI matcher and the public URIs, so a change here
     * must hold for both.
     */
    public static final String authority = "sg.bigo.provider.def_group";

    public static final String dirMimeType = "vnd.android.cursor.dir/vnd.yy.group";
    public static final String itemMimeType = "vnd.android.cursor.item/vnd.yy.group";

    public static final int groupsCode = 1;
    /**
     * bulkInsertRows removes this marker key before writing the row and uses its boolean value to
     * choose replace over insert.
     */
    public static final String insertOrReplaceKey = "__sql_insert_or_replace__";

    private static final String contentScheme = "content://";
    private static final String groupsPath = "/groups";
    private static final String groupsItemPath = "/groups/";

    private static final int groupsMatch = 1;
    private static final int groupItemMatch = 2;

    public static final Uri groupsUri = Uri.parse(contentScheme + authority + groupsPath);
    public static final Uri groupsUriSlash = Uri.parse(contentScheme + authority + groupsItemPath);

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(authority, "groups", groupsMatch);
        // The "#" wildcard matches only a numeric segment, so a path like groups/abc gets
        // NO_MATCH: getType then returns null and the other methods throw.
        uriMatcher.addURI(authority, "groups/#", groupItemMatch);
    }

    @Override
    public String getType(Uri uri) {
        String mime = null;
        // Returns the directory type for the table URI, the item type for a single-row URI, and
        // null for anything unmatched.
        switch (uriMatcher.match(uri)) {
            case groupsMatch:
                mime = dirMimeType;
                break;
            case groupItemMatch:
                mime = itemMimeType;
                break;
            default:
                mime = null;
        }
        return mime;
    }

    @Override
    public boolean onCreate() {
        ContactDatabase.init(getContext());

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

        switch (uriMatcher.match(uri)) {
            case groupsMatch:
                builder.setTables("def_groups");
                break;
            case groupItemMatch:
                builder.setTables("def_groups");
                // The path segments of groups/42 are ["groups", "42"], so index 1 is the id.
                // appendWhere adds _id=42, and the query builder combines it with the caller's
                // selection.
                builder.appendWhere("_id="
                        + uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // No GROUP BY, HAVING or LIMIT is applied; the caller's projection, selection and sort
        // order pass straight through.
        Cursor resultCursor = builder.query(ContactDatabase.getDatabase(), projection, selection,
                selectionArgs, null, null, sortOrder, null);

        if (resultCursor != null) {
            resultCursor.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return resultCursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = ContactDatabase.getDatabase();

        switch (uriMatcher.match(uri)) {
            case groupsMatch:
                // Only the table URI accepts inserts; a single-row URI falls to the default branch
                // and throws.
                long rowId = db.insert("def_groups", null, values);

                // SQLiteDatabase.insert returns -1 when the row is not written, so that case
                // throws instead of returning a URI.
                if (rowId > 0) {
                    // notifyChange
                    getContext().getContentResolver().notifyChange(uri, null);

                    // Appends the new row id, so row 15 yields .../groups/15, a URI this provider
                    // matches as a single row.
                    return ContentUris.withAppendedId(uri, rowId);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    /**
     * Observers of the URI are notified after every matched update, even when count is 0.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        SQLiteDatabase db = ContactDatabase.getDatabase();
        int count;

        switch (uriMatcher.match(uri)) {
            case groupsMatch:
                count = db.update("def_groups", values, selection, selectionArgs);
                break;
            case groupItemMatch:
                // The id is written into the clause, so selectionArgs bind only the caller's
                // placeholders. The caller's selection is wrapped in parentheses so its own OR
                // terms stay inside it. Example: groups/3 with "name=?" gives "_id = 3 AND
                // (name=?)".
                String whereClause = "_id = "
                        + uri.getPathSegments().get(1);
                if (selection != null) {
                    whereClause = whereClause + " AND (" + selection + ")";
                }
                count = db.update("def_groups", values, whereClause, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // notifyChange
        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

    /**
     * Mirrors update: the same id clause is used, and observers are notified whether or not any
     * row was deleted.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = ContactDatabase.getDatabase();
        int count;
        switch (uriMatcher.match(uri)) {
            case groupsMatch:
                count = db.delete("def_groups", selection, selectionArgs);
                break;
            case groupItemMatch:
                String whereClause = "_id = "
                        + uri.getPathSegments().get(1);
                if (selection != null) {
                    whereClause = whereClause + " AND (" + selection + ")";
                }

                count = db.delete("def_groups", whereClause, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // notifyChange
        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

    /**
     * Only the table URI is accepted here. The method notifies once after the whole batch, even
     * when no row was inserted, and returns the count from bulkInsertRows.
     */
    @Override
    public int bulkInsert(Uri url, ContentValues[] values) {
        SQLiteDatabase db = ContactDatabase.getDatabase();
        int upsertCount = 0;

        switch (uriMatcher.match(url)) {
            case groupsMatch:
                upsertCount = bulkInsertRows(db, values);
                break;
            default:
                throw new UnsupportedOperationException("bulkInsert not support for " + url);
        }
        getContext().getContentResolver().notifyChange(url, null);

        return upsertCount;
    }

    /**
     * Writes all values inside one transaction and counts only rows that come back with a positive
     * row id. If an SQLException reaches the catch block, the loop stops and the transaction is
     * not marked successful, so endTransaction rolls it back; the method still returns the count
     * reached before the error.
     */
    private int bulkInsertRows(SQLiteDatabase db, ContentValues[] values) {
        int rowsInserted = 0;

        try {
            db.beginTransaction();

            ContentValues contentValues;
            for (ContentValues value : values) {

                boolean insertOrReplace = false;
                if (value.containsKey(GroupProvider.insertOrReplaceKey)) {
                    boolean replaceFlag = value
                            .getAsBoolean(GroupProvider.insertOrReplaceKey);

                    // The copy leaves the caller's ContentValues unchanged while the marker key is
                    // removed, so the key is never written as a column.
                    ContentValues replaceValue = new ContentValues(value);
                    replaceValue.remove(GroupProvider.insertOrReplaceKey);
                    contentValues = replaceValue;

                    insertOrReplace = replaceFlag;
                } else {
                    contentValues = value;
                    insertOrReplace = false;
                }

                // replace runs INSERT OR REPLACE, which removes a row that conflicts on a unique
                // key before inserting the new one. A plain insert that conflicts returns -1
                // instead and is not counted.
                long insertRowId = insertOrReplace ? db.replace("def_groups", null,
                        contentValues) : db.insert("def_groups", null, contentValues);

                if (insertRowId > 0) {
                    rowsInserted++;
                }
            }
            // This must be reached before endTransaction for the batch to be committed rather than
            // rolled back.
            db.setTransactionSuccessful();

        } catch (SQLException e) {
            BigoLog.error("bigo-database", "bulk insert group error", e);
        } finally {
            // Running this in finally closes the transaction on every path, including after a
            // caught exception.
            db.endTransaction();
        }
        return rowsInserted;
    }
}
