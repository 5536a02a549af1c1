/*
 * Serves the call log in the shared contact database to other components through Android's
 * content-provider interface. URI_MATCHER sorts each request URI into a match code. Plain reads of
 * calls go through SQLiteQueryBuilder, while the head, total and unread endpoints run fixed SQL
 * that joins calls with contacts_info and sub_phonebook. Writes touch only the calls table, and
 * after a change they notify the affected URIs so that cursors registered on the joined views
 * reload. ContactDatabase.init in onCreate must run before any getDatabase call.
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
import android.util.Log;

import com.yy.iheima.content.db.ContactDatabase;

public class CallLogProvider extends ContentProvider {

    /**
     * Match codes returned by URI_MATCHER; codes 1 and 2 are also exported as CALLS_CODE and
     * CALL_ID_CODE for callers.
     */
    private static final int MATCH_CALLS = 1;
    private static final int MATCH_CALL_BY_ID = 2;
    private static final int MATCH_CALLS_BY_CHAT = 3;
    private static final int MATCH_HEAD_CALLS = 4;
    private static final int MATCH_TOTAL_BY_CHAT = 5;
    private static final int MATCH_TOTAL_BY_PHONE = 6;
    private static final int MATCH_UNREAD_COUNT = 7;

    private static final String CONTENT_SCHEME = "content://";

    public static final String AUTHORITY = "sg.bigo.provider.calllog";
    private static final String PATH_CALLS = "/calls";
    /**
     * Ends with a slash so that a numeric id appended after it forms a calls/# path.
     */
    private static final String PATH_CALL_ID_PREFIX = "/calls/";
    private static final String PATH_CALLS_BY_CHAT = "/calls/cid/";
    private static final String PATH_HEAD_CALLS = "/headcalls";
    private static final String PATH_TOTAL_BY_CHAT = "/totalcalls_bychatid";
    private static final String PATH_TOTAL_BY_PHONE = "/totalcalls_byphone";
    private static final String PATH_UNREAD_COUNT = "/unreadcallcount";

    public static final String MIME_TYPE_CALL_DIR = "vnd.android.cursor.dir/vnd.yy.calllog";
    public static final String MIME_TYPE_CALL_ITEM = "vnd.android.cursor.item/vnd.yy.calllog";

    public static final String MIME_TYPE_HEAD_CALL_ITEM = "vnd.android.cursor.item/vnd.yy.headcalllog";
    public static final String MIME_TYPE_TOTAL_CALL_ITEM = "vnd.android.cursor.item/vnd.yy.totalcalllog";

    public static final int CALLS_CODE = MATCH_CALLS;
    public static final int CALL_ID_CODE = MATCH_CALL_BY_ID;

    public static final Uri CALLS_URI = Uri.parse(CONTENT_SCHEME + AUTHORITY + PATH_CALLS); // all calls
    /**
     * Base URI for single rows; appending id 42 gives the calls/42 form that CALL_ID_CODE matches.
     */
    public static final Uri CALLS_PREFIX_URI = Uri.parse(CONTENT_SCHEME + AUTHORITY + PATH_CALL_ID_PREFIX); // single call
    public static final Uri CALLS_BY_CHAT_URI = Uri.parse(CONTENT_SCHEME + AUTHORITY + PATH_CALLS_BY_CHAT); // partial calls

    public static final Uri HEAD_CALLS_URI = Uri.parse(CONTENT_SCHEME + AUTHORITY + PATH_HEAD_CALLS);
    public static final Uri TOTAL_BY_CHAT_URI = Uri.parse(CONTENT_SCHEME + AUTHORITY + PATH_TOTAL_BY_CHAT);
    public static final Uri TOTAL_BY_PHONE_URI = Uri.parse(CONTENT_SCHEME + AUTHORITY + PATH_TOTAL_BY_PHONE);
    public static final Uri UNREAD_COUNT_URI = Uri.parse(CONTENT_SCHEME + AUTHORITY + PATH_UNREAD_COUNT);

    /**
     * Has two halves joined by UNION, and the final ORDER BY date DESC sorts the combined result.
     * The first half joins each call to contacts_info by uid or formatted phone, then to
     * sub_phonebook, and groups by the contact's phone. The second half takes calls of type 4, 3,
     * or 2 with uid 0 whose formatted phone is absent from contacts_info, keeping the row with the
     * latest date per phone. The name column prefers a non-empty phonebook name over the
     * contacts_info name.
     */
    private static final String HEAD_CALLS_QUERY = "SELECT t1._id, t1.type, t1.direction, t1.date, t1.duration, "
            + "t1.is_read, t1.end_reason, t2.uid, t1.chat_id, t1.seq, "
            + "t1.network, t1.traffic_stat, t1.cb_bill_id, "
            + " (CASE WHEN(t5.name IS NULL OR t5.name = '') THEN t2.name ELSE t5.name END) as name, "
            + "t2.head_icon_url, t2.remark, t2.phone, t2.gender, t5.contact_id, "
            + " t5.phone_type, t5.phone_type_label, t5.lookup_key, t5.phone as unformat_phone, "
            + "t6.phone_count, t2.friend AS friend, t1.phone AS calls_phone FROM calls as t1 "
            + "LEFT JOIN contacts_info as t2 ON t1.uid = t2.uid OR t1.cb_format_phone = t2.phone "
            + " LEFT JOIN sub_phonebook as t5 ON (t5.format_phone = t2.phone AND t2.phone not null) "
            + "LEFT JOIN (SELECT tc1.format_phone, phone_count FROM sub_phonebook AS tc1 "
            + " LEFT JOIN (SELECT contact_id, count(phone) AS phone_count FROM sub_phonebook GROUP BY "
            + "contact_id) AS tc2 ON tc1.contact_id = tc2.contact_id) AS t6 ON t1.cb_format_phone = t6.format_phone "
            + "GROUP BY t2.phone"
            + " UNION   "
            + "SELECT t1._id, t1.type, t1.direction, t1.date, t1.duration, t1.is_read, t1.end_reason, t1.uid, "
            + "t1.chat_id, t1.seq, t1.network, t1.traffic_stat, t1.cb_bill_id, t4.name, "
            + "NULL as head_icon_url, "
            + "NULL as remark, "
            + "t1.cb_format_phone, "
            + "NULL as gender, "
            + "t4.contact_id, t4.phone_type, t4.phone_type_label, t4.lookup_key, "
            + "t4.phone as unformat_phone, t6.phone_count, 0 AS friend , t1.phone AS calls_phone "
            + " FROM calls as t1"
            + " LEFT JOIN sub_phonebook as t4 "
            + " ON t4.format_phone = t1.cb_format_phone "
            + "LEFT JOIN (SELECT tc1.format_phone, phone_count FROM sub_phonebook AS tc1 "
            + " LEFT JOIN (SELECT contact_id, count(phone) AS phone_count FROM sub_phonebook GROUP BY "
            + "contact_id) AS tc2 ON tc1.contact_id = tc2.contact_id) AS t6 ON t1.cb_format_phone = t6.format_phone "
            + "WHERE (t1.type = 4 OR t1.type = 3 OR (t1.type = 2 AND t1.uid = 0 )) "
            + "AND t1.cb_format_phone not in (SELECT phone from contacts_info) "
            + "AND t1.date = (SELECT MAX(date) from calls t6 WHERE t1.cb_format_phone = t6.cb_format_phone)"
            + " GROUP BY t1.cb_format_phone ORDER BY date DESC";

    /**
     * Binds one ? to the chat id; phone_count is fixed at 1 so the columns line up with the head
     * query's layout.
     */
    private static final String CALLS_BY_CHAT_QUERY = " SELECT t1._id, t1.type, t1.direction, t1.date, t1.duration, "
            + "t1.is_read, t1.end_reason, t1.uid, t1.chat_id, t1.seq, "
            + "t1.network, t1.traffic_stat, t1.cb_bill_id, "
            + " (CASE WHEN (t3.name IS NULL OR t3.name = '') THEN t2.name ELSE t3.name END) as name, "
            + "t2.head_icon_url, t2.remark, t1.cb_format_phone, t2.gender, t3.contact_id, "
            + " t3.phone_type as phone_type, t3.phone_type_label as phone_type_label, t3.lookup_key as lookup_key, "
            + "t3.phone as unformat_phone, 1 as phone_count, t2.friend AS friend , t1.phone AS calls_phone "
            + " FROM calls as t1 "
            + " LEFT JOIN contacts_info as t2 ON t1.uid = t2.uid "
            + " LEFT JOIN sub_phonebook as t3 ON t1.cb_format_phone = t3.format_phone "
            + " WHERE t1.chat_id = ? ORDER BY date DESC";

    /**
     * Takes two ? values in order, chat id first and then formatted phone; grouping sub_phonebook
     * by format_phone leaves at most one phonebook entry per phone in the join.
     */
    private static final String CALLS_BY_CHAT_OR_PHONE_QUERY = " SELECT t1._id, t1.type, t1.direction, t1.date, t1.duration, "
            + "t1.is_read, t1.end_reason, t1.uid, t1.chat_id, t1.seq, "
            + "t1.network, t1.traffic_stat, t1.cb_bill_id, "
            + " (CASE WHEN (t5.name IS NULL OR t5.name = '') THEN t2.name ELSE t5.name END) as name, "
            + "t2.head_icon_url, t2.remark, t1.cb_format_phone, t2.gender, t5.contact_id, "
            + " t5.phone_type, t5.phone_type_label, t5.lookup_key, "
            + "t5.phone as unformat_phone, 1 as phone_count, t2.friend AS friend , t1.phone AS calls_phone "
            + " FROM calls as t1 "
            + " LEFT JOIN contacts_info as t2 ON t1.uid = t2.uid OR t1.cb_format_phone = t2.phone "

            + " LEFT JOIN (SELECT * from sub_phonebook group by(format_phone)) t5 ON (t5.format_phone = t2.phone AND t2.phone not null) "
            + " WHERE t1.chat_id = ? OR t1.cb_format_phone = ? ORDER BY date DESC";

    /**
     * Binds one ? to the formatted phone; GROUP BY t1._id keeps one row per call even when several
     * contacts_info rows share that phone.
     */
    private static final String CALLS_BY_PHONE_QUERY = "SELECT t1._id, t1.type, t1.direction, t1.date, t1.duration, "
            + "t1.is_read, t1.end_reason, t1.uid, t1.chat_id, t1.seq, "
            + "t1.network, t1.traffic_stat, t1.cb_bill_id, t4.name, "
            + "t2.head_icon_url, t2.remark, t1.cb_format_phone, t2.gender, t4.contact_id, "
            + "t4.phone_type, t4.phone_type_label, t4.lookup_key, "
            + "t4.phone as unformat_phone, 1 as phone_count, t2.friend AS friend , t1.phone AS calls_phone "
            + "FROM calls as t1 "
            + "LEFT JOIN (SELECT * from sub_phonebook group by(format_phone)) t4 "
            + "ON t4.format_phone = t1.cb_format_phone "
            + "LEFT JOIN contacts_info AS t2 "
            + "ON t2.phone = t1.cb_format_phone "
            + "WHERE t1.cb_format_phone = ? GROUP BY t1._id ORDER BY date DESC";

    /**
     * Returns one row per counterpart that has calls with is_read = 0 and is_show = 0, so the
     * cursor's row count is the unread count. The two halves split contacts the same way as
     * HEAD_CALLS_QUERY: known contacts_info phones, and unmatched phones of type 4, 3, or 2 with
     * uid 0.
     */
    private static final String UNREAD_CALLS_QUERY = "SELECT t1._id, t2.phone FROM calls as t1 "
            + "LEFT JOIN contacts_info as t2 ON t1.uid = t2.uid OR t1.cb_format_phone = t2.phone  "
            + "WHERE t1.is_read = 0 AND t1.is_show = 0 AND t2.phone is not null GROUP BY t2.phone"
            + " UNION "
            + "  SELECT t1._id, t1.cb_format_phone FROM calls as t1 "
            + "LEFT JOIN (SELECT * from sub_phonebook group by(format_phone)) t4 "
            + " ON t4.format_phone = t1.cb_format_phone "
            + "WHERE t1.is_read = 0 AND t1.is_show = 0 AND (t1.type = 4 OR t1.type = 3 OR (t1.type = 2 "
            +
            "AND t1.uid = 0 )) AND t1.cb_format_phone not in (SELECT phone from contacts_info) " +
            "GROUP BY t1.cb_format_phone";

    /**
     * A URI that fits no pattern yields NO_MATCH (-1), which falls into the default branch of each
     * switch.
     */
    private static final UriMatcher URI_MATCHER;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "calls", CALLS_CODE);
        // '#' matches only digits, so the id segment later concatenated into an _id clause is
        // always numeric.
        URI_MATCHER.addURI(AUTHORITY, "calls/#", CALL_ID_CODE);
        // '*' matches any text segment; that value is escaped before it reaches SQL.
        URI_MATCHER.addURI(AUTHORITY, "calls/cid/*", MATCH_CALLS_BY_CHAT);

        // Endpoints that are read-only through this provider; insert, update and delete reject
        // them with IllegalArgumentException.
        URI_MATCHER.addURI(AUTHORITY, "headcalls", MATCH_HEAD_CALLS);
        URI_MATCHER.addURI(AUTHORITY, "totalcalls_bychatid", MATCH_TOTAL_BY_CHAT);
        URI_MATCHER.addURI(AUTHORITY, "totalcalls_byphone", MATCH_TOTAL_BY_PHONE);
        URI_MATCHER.addURI(AUTHORITY, "unreadcallcount", MATCH_UNREAD_COUNT);
    }

    @Override
    public boolean onCreate() {
        // Prepares the shared database holder that every other method reads through getDatabase;
        // returning true reports that startup succeeded.
        ContactDatabase.init(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Returns null for the unread-count URI and for unknown URIs, since neither has a case
        // here.
        switch (URI_MATCHER.match(uri)) {
            case CALLS_CODE:
                return MIME_TYPE_CALL_DIR;
            case CALL_ID_CODE:
            case MATCH_CALLS_BY_CHAT:
                return MIME_TYPE_CALL_ITEM;
            case MATCH_HEAD_CALLS:
                return MIME_TYPE_HEAD_CALL_ITEM;

            case MATCH_TOTAL_BY_CHAT:
            case MATCH_TOTAL_BY_PHONE:
                return MIME_TYPE_TOTAL_CALL_ITEM;
            default:
                return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Stays null for the three builder cases until the builder query runs after the switch.
        Cursor c = null;
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (URI_MATCHER.match(uri)) {
            case CALLS_CODE:
                qb.setTables("calls");
                break;
            case CALL_ID_CODE:
                qb.setTables("calls");
                // For calls/42 the path segments are ["calls", "42"], so get(1) is "42"; the
                // builder ANDs this with the caller's selection.
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;
            case MATCH_CALLS_BY_CHAT:
                qb.setTables("calls");
                // For calls/cid/abc the segments are ["calls", "cid", "abc"];
                // appendWhereEscapeString quotes the value, giving chat_id='abc'.
                qb.appendWhere("chat_id=");
                qb.appendWhereEscapeString(uri.getPathSegments().get(2));
                break;
            case MATCH_HEAD_CALLS:
                // Uses fixed SQL, so the projection, selection, selectionArgs and sortOrder
                // arguments are ignored.
                c = ContactDatabase.getDatabase().rawQuery(HEAD_CALLS_QUERY, null);
                c.setNotificationUri(getContext().getContentResolver(), uri);
                return c;
            case MATCH_TOTAL_BY_CHAT:
                SQLiteDatabase db = ContactDatabase.getDatabase();
                // The number of selectionArgs picks the query. One value filters by chat id; two
                // values mean chat id or formatted phone, in that order. Null or any other count
                // throws.
                if (selectionArgs != null && selectionArgs.length == 1) {
                    c = db.rawQuery(CALLS_BY_CHAT_QUERY, selectionArgs);
                } else if (selectionArgs != null && selectionArgs.length == 2) {
                    c = db.rawQuery(CALLS_BY_CHAT_OR_PHONE_QUERY, selectionArgs);
                } else {
                    throw new IllegalArgumentException("Unsupported querying call logs by chat id without any parameters.");
                }
                // Registers the cursor on this URI so that notifyChange(TOTAL_BY_CHAT_URI) from
                // bulkInsert makes observers requery.
                c.setNotificationUri(getContext().getContentResolver(), uri);
                return c;
            case MATCH_TOTAL_BY_PHONE:
                db = ContactDatabase.getDatabase();
                // Exactly one argument is required, the formatted phone bound into
                // CALLS_BY_PHONE_QUERY.
                if (selectionArgs != null && selectionArgs.length == 1) {
                    c = db.rawQuery(CALLS_BY_PHONE_QUERY, selectionArgs);
                } else {
                    throw new IllegalArgumentException("Unsupported querying call logs by phone without any parameters.");
                }
                c.setNotificationUri(getContext().getContentResolver(), uri);
                return c;

            case MATCH_UNREAD_COUNT:
                // Callers read the unread count from the number of rows in this cursor; each row
                // stands for one counterpart.
                c = ContactDatabase.getDatabase().rawQuery(UNREAD_CALLS_QUERY, null);
                c.setNotificationUri(getContext().getContentResolver(), uri);
                return c;

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Combines the appendWhere restriction with the caller's selection and sortOrder; there is
        // no grouping, having or limit.
        c = qb.query(ContactDatabase.getDatabase(), projection, selection, selectionArgs, null, null, sortOrder, null);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase database = ContactDatabase.getDatabase();
        switch (URI_MATCHER.match(uri)) {
            case CALLS_CODE:
                // SQLiteDatabase.insert returns -1 on failure, otherwise the new row id.
                long row = database.insert("calls", null, values);
                if (row > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    // A new call can change the latest-call list and the unread count, so
                    // observers of those derived URIs are told as well.
                    getContext().getContentResolver().notifyChange(HEAD_CALLS_URI, null);
                    getContext().getContentResolver().notifyChange(UNREAD_COUNT_URI, null);

                    return ContentUris.withAppendedId(uri, row);
                }
                throw new SQLException("Failed to insert row into " + uri);
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int insertRows = 0;

        SQLiteDatabase database = ContactDatabase.getDatabase();
        try {
            long row;

            // One transaction keeps the whole batch as a single commit when endTransaction runs.
            database.beginTransaction();
            for (ContentValues contentValues : values) {
                row = database.insert("calls", null, contentValues);
                // A failed row, for example one that breaks a constraint, returns -1 and is
                // skipped without stopping the batch.
                if (row == -1) {
                    continue;
                }
                insertRows++;
            }

            database.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e("CallRecordUtils", e.getMessage());
        } finally {
            // Runs on every path so the transaction begun above is always closed.
            database.endTransaction();
        }

        // Notifies both total endpoints as well, because their cursors are registered on those
        // URIs and new rows may belong to any chat or phone.
        if (insertRows > 0) {
            getContext().getContentResolver().notifyChange(CALLS_URI, null);
            getContext().getContentResolver().notifyChange(HEAD_CALLS_URI, null);
            getContext().getContentResolver().notifyChange(UNREAD_COUNT_URI, null);
            getContext().getContentResolver().notifyChange(TOTAL_BY_PHONE_URI, null);
            getContext().getContentResolver().notifyChange(TOTAL_BY_CHAT_URI, null);
        }

        return insertRows;
    }

    @Override
    public int delete(Uri uri, String whereClause, String[] whereArgs) {
        int affectedNum;

        SQLiteDatabase database = ContactDatabase.getDatabase();
        switch (URI_MATCHER.match(uri)) {
            case CALLS_CODE:
                // A null whereClause deletes every row in calls; the return value is the number of
                // rows removed.
                affectedNum = database.delete("calls", whereClause, whereArgs);
                break;
            case CALL_ID_CODE:
                // For calls/42 with whereClause "is_read=0", the result is "_id = 42 AND
                // (is_read=0)". The parentheses stop an OR in the caller's clause from widening
                // the id restriction, and whereArgs bind only to ? in the caller's clause.
                String id = "_id = " + uri.getPathSegments().get(1);
                affectedNum = database.delete("calls",
                        whereClause == null ? id : id + " AND (" + whereClause + ")", whereArgs);
                break;
            case MATCH_CALLS_BY_CHAT:
                // sqlEscapeString wraps the chat id in single quotes and doubles any embedded
                // quotes, so abc becomes 'abc'.
                String chatId = "chat_id = " + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                affectedNum = database.delete("calls",
                        whereClause == null ? chatId : chatId + " AND (" + whereClause + ")", whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Notification happens only when rows actually changed, which avoids needless requeries by
        // observers.
        if (affectedNum > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
            getContext().getContentResolver().notifyChange(HEAD_CALLS_URI, null);
            getContext().getContentResolver().notifyChange(UNREAD_COUNT_URI, null);
        }

        return affectedNum;
    }

    @Override
    public int update(Uri uri, ContentValues values, String whereClause, String[] whereArgs) {
        int affectedNum;

        SQLiteDatabase database = ContactDatabase.getDatabase();
        switch (URI_MATCHER.match(uri)) {
            case CALLS_CODE:
                // A null whereClause updates every row in calls with the given values.
                affectedNum = database.update("calls", values, whereClause, whereArgs);
                break;
            case CALL_ID_CODE:
                // Builds the _id restriction the same way as delete; the path segment is numeric
                // because the '#' pattern matched.
                String id = "_id = " + uri.getPathSegments().get(1);
                affectedNum = database.update("calls", values,
                        whereClause == null ? id : id + " AND (" + whereClause + ")", whereArgs);
                break;
            case MATCH_CALLS_BY_CHAT:
                // Escapes the chat id the same way as delete, then ANDs any caller clause in
                // parentheses.
                String chatId = "chat_id = " + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                affectedNum = database.update("calls", values,
                        whereClause == null ? chatId : chatId + " AND (" + whereClause + ")", whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Like delete, updates notify the touched URI plus the head and unread views, since a
        // changed is_read or date can change what those queries return.
        if (affectedNum > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
            getContext().getContentResolver().notifyChange(HEAD_CALLS_URI, null);
            getContext().getContentResolver().notifyChange(UNREAD_COUNT_URI, null);
        }

        return affectedNum;
    }
}
