/*
 * Serves three tables of the shared ContactDatabase under the sg.bigo.provider.chatroom authority:
 * chat room invitations, chat room history and chat rooms. Each method matches the URI to a code,
 * picks the table and any row filter, and runs the operation on the database from
 * ContactDatabase.getDatabase. Query also offers a grouped history view with one row per room_id.
 * The allowed operations differ by URI: insert takes only the three collection URIs, update only
 * invitation and room URIs, and delete every matched URI except the grouped view. Writes that
 * change rows notify observers of the affected collection URI.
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

public class ChatRoomProvider extends ContentProvider {

    public static final String AUTHORITY = "sg.bigo.provider.chatroom";

    private static final String TYPE_INVITATION_DIR  = "vnd.android.cursor.dir/vnd.yy.chatroom.invitation";
    private static final String TYPE_INVITATION_ITEM = "vnd.android.cursor.item/vnd.yy.chatroom.invitation";
    private static final String TYPE_HISTORY_DIR = "vnd.android.cursor.dir/vnd.yy.chatroom.history";
    private static final String TYPE_HISTORY_ITEM = "vnd.android.cursor.item/vnd.yy.chatroom.history";
    private static final String TYPE_ROOM_DIR = "vnd.android.cursor.dir/vnd.yy.chatroom.room";
    private static final String TYPE_ROOM_ITEM = "vnd.android.cursor.item/vnd.yy.chatroom.room";

    private static final int CODE_INVITATIONS        =  1;
    private static final int CODE_INVITATIONS_DIR    =  1;
    private static final int CODE_INVITATIONS_ROOT   =  1;
    private static final int CODE_INVITATION_ID      =  2;
    private static final int CODE_HISTORIES          =  3;
    private static final int CODE_HISTORY_ID         =  4;
    private static final int CODE_HISTORIES_UNIQUE   =  5;
    private static final int CODE_ROOMS              =  6;

    private static final String SCHEME          = "content://";
    private static final String PATH_INVITATIONS = "/invitations";
    private static final String PATH_INVITATIONS_SLASH = "/invitations/";
    private static final String PATH_HISTORIES = "/histories";
    private static final String PATH_HISTORIES_SLASH = "/histories/";
    /**
     * Not a row id: the matcher sends this path to the grouped history query.
     */
    private static final String PATH_HISTORIES_UNIQUE = "/histories/unique";
    private static final String PATH_ROOMS = "/rooms";

    public static final Uri CONTENT_URI_INVITATIONS = Uri.parse(
            SCHEME + AUTHORITY + PATH_INVITATIONS);
    public static final Uri CONTENT_URI_INVITATIONS_SLASH = Uri.parse(
            SCHEME + AUTHORITY + PATH_INVITATIONS_SLASH);
    public static final Uri CONTENT_URI_HISTORIES = Uri.parse(
            SCHEME + AUTHORITY + PATH_HISTORIES);
    public static final Uri CONTENT_URI_HISTORIES_SLASH = Uri.parse(
            SCHEME + AUTHORITY + PATH_HISTORIES_SLASH);
    public static final Uri CONTENT_URI_HISTORIES_UNIQUE = Uri.parse(
            SCHEME + AUTHORITY + PATH_HISTORIES_UNIQUE);
    public static final Uri CONTENT_URI_ROOMS = Uri.parse(
            SCHEME + AUTHORITY + PATH_ROOMS);

    private static final UriMatcher URI_MATCHER;
    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, PATH_INVITATIONS.substring(1), CODE_INVITATIONS);
        URI_MATCHER.addURI(AUTHORITY, PATH_INVITATIONS.substring(1) + "/#", CODE_INVITATION_ID);
        URI_MATCHER.addURI(AUTHORITY, PATH_HISTORIES.substring(1), CODE_HISTORIES);
        URI_MATCHER.addURI(AUTHORITY, PATH_HISTORIES.substring(1) + "/#", CODE_HISTORY_ID);
        // Registered next to histories/#, but # accepts digits only, so the segment unique can
        // never be read as an id.
        URI_MATCHER.addURI(AUTHORITY, PATH_HISTORIES.substring(1) + "/unique", CODE_HISTORIES_UNIQUE);
        URI_MATCHER.addURI(AUTHORITY, PATH_ROOMS.substring(1), CODE_ROOMS);
    }

    @Override
    public boolean onCreate() {
        // Prepares the shared database before any operation calls getDatabase; returning true
        // reports a successful start.
        ContactDatabase.init(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        String type = null;

        // A URI with no match leaves type null because no case sets it. The unique history view
        // reports the dir type because it returns many rows.
        switch (URI_MATCHER.match(uri)) {
            case CODE_INVITATIONS:
                type = TYPE_INVITATION_DIR;
                break;
            case CODE_INVITATION_ID:
                type = TYPE_INVITATION_ITEM;
                break;
            case CODE_HISTORIES:
                type = TYPE_HISTORY_DIR;
                break;
            case CODE_HISTORY_ID:
                type = TYPE_HISTORY_ITEM;
                break;
            case CODE_HISTORIES_UNIQUE:
                type = TYPE_HISTORY_DIR;
                break;
            case CODE_ROOMS:
                type = TYPE_ROOM_DIR;
                break;
        }

        return type;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor result;
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        String groupBy = null;
        switch (URI_MATCHER.match(uri)) {
            case CODE_INVITATIONS:
                qb.setTables("chat_room_invitation");
                break;

            case CODE_INVITATION_ID:
                qb.setTables("chat_room_invitation");
                // The # pattern ensures segment 1 is numeric; /invitations/7 gives _id=7, ANDed
                // with any caller selection.
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;

            case CODE_HISTORIES:
                qb.setTables("chat_room_history");
                break;

            case CODE_HISTORY_ID:
                qb.setTables("chat_room_history");
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;

            case CODE_HISTORIES_UNIQUE:
                qb.setTables("chat_room_history");
                // Grouping by room_id collapses history to one row per room. For columns outside
                // the grouping, SQLite decides which row's values appear.
                groupBy = "room_id";
                break;

            case CODE_ROOMS:
                qb.setTables("chat_room");
                break;

            default: throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        SQLiteDatabase db = ContactDatabase.getDatabase();
        // groupBy stays null except for the unique view; having and limit are never set.
        result = qb.query(db, projection, selection, selectionArgs, groupBy, null, sortOrder, null);
        // Ties the cursor to the requested URI so it is told of notifyChange calls on that URI.
        result.setNotificationUri(getContext().getContentResolver(), uri);

        return result;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long rowID;
        SQLiteDatabase db = ContactDatabase.getDatabase();

        switch (URI_MATCHER.match(uri)) {
            case CODE_INVITATIONS:
                rowID = db.insert("chat_room_invitation", null, values);
                break;

            case CODE_HISTORIES:
                rowID = db.insert("chat_room_history", null, values);
                break;

            case CODE_ROOMS:
                rowID = db.insert("chat_room", null, values);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // insert returns -1 on failure. All three matched cases reach this check, so every table
        // shares the SQLException path.
        if(rowID > 0) {
            // Inserting room row 5 via /rooms returns /rooms/5, which this matcher does not
            // resolve because rooms has no id pattern.
            Uri rowUri = ContentUris.withAppendedId(uri, rowID);
            getContext().getContentResolver().notifyChange(uri, null);
            return rowUri;
        }

        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public int delete(Uri uri, String where, String[] selectionArgs) {
        int count;
        SQLiteDatabase db = ContactDatabase.getDatabase();
        Uri notifyUri;

        switch (URI_MATCHER.match(uri)) {
            case CODE_INVITATIONS:
                // notifyUri is the collection URI even for the single-row case, so cursors queried
                // on /invitations hear about item deletes.
                notifyUri = CONTENT_URI_INVITATIONS;
                count  = db.delete("chat_room_invitation", where, selectionArgs);
                break;

            case CODE_INVITATION_ID: {
                notifyUri = CONTENT_URI_INVITATIONS;
                String invitationIDWhere = "_id=" + uri.getPathSegments().get(1);
                if(where != null) {
                    invitationIDWhere += (" AND (" + where + ")");
                }
                count = db.delete("chat_room_invitation", invitationIDWhere, selectionArgs);
                break;
            }

            case CODE_HISTORIES:
                notifyUri = CONTENT_URI_HISTORIES;
                count  = db.delete("chat_room_history", where, selectionArgs);
                break;

            case CODE_HISTORY_ID: {
                notifyUri = CONTENT_URI_HISTORIES;
                // Unlike the invitation case, the number in /histories/12 is compared with
                // room_id. Every history row of room 12 is removed, not the row whose _id is 12.
                String historyIDWhere = "room_id=" + uri.getPathSegments().get(1);
                if(where != null) {
                    historyIDWhere += (" AND (" + where + ")");
                }
                count = db.delete("chat_room_history", historyIDWhere, selectionArgs);
                break;
            }

            case CODE_ROOMS:
                notifyUri = CONTENT_URI_ROOMS;
                // With a null where, every room row is deleted.
                count  = db.delete("chat_room", where, selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Notifies only when at least one row was removed, and always on the collection URI chosen
        // above.
        if(count > 0) {
            getContext().getContentResolver().notifyChange(notifyUri, null);
        }

        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
        int count;
        SQLiteDatabase db = ContactDatabase.getDatabase();
        Uri notifyUri;

        // History URIs have no case here, so updating them throws IllegalArgumentException.
        switch (URI_MATCHER.match(uri)) {
            case CODE_INVITATIONS:
                notifyUri = CONTENT_URI_INVITATIONS;
                count = db.update("chat_room_invitation", values, where, selectionArgs);
                break;

            case CODE_INVITATION_ID: {
                notifyUri = CONTENT_URI_INVITATIONS;
                // Same id filter as delete's invitation case; the caller's clause is wrapped in
                // parentheses so it cannot widen the match.
                String invitationIDWhere = "_id=" + uri.getPathSegments().get(1);
                if(where != null) {
                    invitationIDWhere += (" AND (" + where + ")");
                }
                count = db.update("chat_room_invitation", values, invitationIDWhere, selectionArgs);
                break;
            }

            case CODE_ROOMS:
                notifyUri = CONTENT_URI_ROOMS;
                count = db.update("chat_room", values, where, selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // As in delete, a no-op update sends no notification.
        if(count > 0) {
            getContext().getContentResolver().notifyChange(notifyUri, null);
        }

        return count;
    }
}
