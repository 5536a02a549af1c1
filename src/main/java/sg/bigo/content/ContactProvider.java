/*
 * Serves the contacts_info table, plus a read-only join with sub_phonebook, through an Android
 * ContentProvider whose URI paths are mapped to integer codes by a static UriMatcher. Each of
 * query, insert, update, delete and bulkInsert switches on that code to choose a table filter,
 * then calls ContactDatabase.getDatabase(), which onCreate prepares with ContactDatabase.init.
 * Inserts and updates pass through fillPinyin, which adds pinyin, T9 and sort columns derived from
 * name and remark. Inserts flagged with INSERT_OR_REPLACE_KEY go through hand-bound INSERT OR
 * REPLACE statements that merge with the stored row. After a write changes rows, observers of the
 * request URI and the call-log head URI are notified, and for the friend paths also the chat
 * timeline and unread-count URIs.
 */
package sg.bigo.content;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import com.yy.iheima.content.db.ContactDatabase;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.PinyinConverter;
import com.yy.iheima.util.PinyinUtils;

/**
 * Content provider over the contacts_info table. The contacts paths only see rows with friend=1,
 * the contacts_info paths see every row.
 */
public class ContactProvider extends ContentProvider {
	/**
	 * Used both to register the matcher paths in the static block and to build every Uri constant
	 * in the nested classes, so the two stay consistent only while they share this value.
	 */
	public static final String AUTHORITY = "sg.bigo.provider.contact";

	private static final String SCHEME = "content://";
	
	/**
	 * Codes returned by URI_MATCHER. Codes 1 and 2 address friend rows: query adds friend=1, and
	 * delete clears the flag instead of removing rows. Codes 3 to 5 address every row. Code 6 is
	 * served only by query: every write method throws for it, and getType returns null.
	 */
	private static final int MATCH_CONTACTS = 1;
	private static final int MATCH_CONTACT_ID = 2;

	private static final int MATCH_CONTACTS_INFO = 3;
	private static final int MATCH_CONTACTS_INFO_PHONE = 4;
	private static final int MATCH_CONTACTS_INFO_UID = 5;

	private static final int MATCH_COMBINED_CONTACTS = 6;

	/**
	 * Paths are added in the static block at the end of the class. Static initializers run in
	 * textual order, so this field is already built when that block runs. Unregistered URIs match
	 * NO_MATCH (-1) and fall into each method's default branch.
	 */
	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	// friends joined with the phonebook; the phonebook name wins when it is set
	private static final String QUERY_COMBINED_CONTACTS = //
			"SELECT t1.uid as uid, " //
					+ "(CASE WHEN(t2.name IS NULL OR t2.name = '') THEN t1.name ELSE t2.name END) as name, " //
					+ "t1.phone as phone, " //
					+ " (CASE WHEN(t2.name IS NULL OR t2.name = '') THEN t1.pinyin1 ELSE t2.pinyin1 END) as pinyin1, " //
					+ "(CASE WHEN(t2.name IS NULL OR t2.name = '') THEN t1.pinyin2 ELSE t2.pinyin2 END) as pinyin2, " //
					+ "t1.blocked as blocked, " //
					+ "t1.remark as remark, " //
					+ "t1.remark_pinyin1 as remark_pinyin1, " //
					+ "t1.head_icon_url as head_icon_url, " //
					+ "t1.gender as gender " //
					+ "FROM contacts_info as t1 " //
					+ "LEFT JOIN sub_phonebook as t2 ON (t2.format_phone = t1.phone) " //
					+ "WHERE t1.friend = 1 " //
					+ "ORDER BY pinyin1";

	/**
	 * Pseudo-column a caller may put into the ContentValues with a boolean value. When true,
	 * insert and bulkInsert use the hand-bound INSERT OR REPLACE statements; when absent, a plain
	 * insert is done. In every case the key is stripped from a copy of the values before writing,
	 * so it never reaches the table as a column.
	 */
	public static final String INSERT_OR_REPLACE_KEY = "__sql_insert_or_replace__";

	// keeps the stored profile fields of an existing row, marks it as friend
	private static final String INSERT_CONTACT_SQL = //
	"INSERT OR REPLACE INTO contacts_info(" //
			+ "uid" //
			+ ",huanju_id" //
			+ ",phone" //
			+ ",name" //
			+ ",email" //
			+ ",gender" //
			+ ",birthday" //
			+ ",city" //
			+ ",intro" //
			+ ",version" //
			+ ",report" //
			+ ",head_icon_url" //
			+ ",head_icon_url_big" //
			+ ",type" //
			+ ",foreign_name" //
			+ ",company" //
			+ ",department" //
			+ ",post" //
			+ ",display_email" //
			+ ",show_phone" //
			+ ",pinyin1" //
			+ ",pinyin2" //
			+ ",friend" //
			+ ",blocked" //
			+ ",remark" //
			+ ",name_t91" //
			+ ",name_t92" //
			+ ",remark_pinyin1" //
			+ ",remark_pinyin2" //
			+ ",remark_t91" //
			+ ",remark_t92" //
			+ ",sort_pinyin_name" //
			+ ",sort_pinyin_remark" //
			+ ")" //
			+ "VALUES(" //
			+ "?" //
			+ ",(SELECT huanju_id FROM contacts_info WHERE uid=?)" //
			+ ",?" //
			+ ",?" //
			+ ",(SELECT email FROM contacts_info WHERE uid=?)" //
			+ ",(SELECT gender FROM contacts_info WHERE uid=?)" //
			+ ",(SELECT birthday FROM contacts_info WHERE uid=?)" //
			+ ",(SELECT city FROM contacts_info WHERE uid=?)" //
			+ ",(SELECT intro FROM contacts_info WHERE uid=?)" //
			+ ",COALESCE((SELECT version FROM contacts_info WHERE uid=?), 0)" //
			+ ",COALESCE((SELECT report FROM contacts_info WHERE uid=?), -1)" //
			+ ",(SELECT head_icon_url FROM contacts_info WHERE uid=?)" //
			+ ",(SELECT head_icon_url_big FROM contacts_info WHERE uid=?)" //
			+ ",COALESCE((SELECT type FROM contacts_info WHERE uid=?), 0)" //
			+ ",(SELECT foreign_name FROM contacts_info WHERE uid=?)" //
			+ ",(SELECT company FROM contacts_info WHERE uid=?)" //
			+ ",(SELECT department FROM contacts_info WHERE uid=?)" //
			+ ",(SELECT post FROM contacts_info WHERE uid=?)" //
			+ ",(SELECT display_email FROM contacts_info WHERE uid=?)" //
			+ ",COALESCE((SELECT show_phone FROM contacts_info WHERE uid=?), 1)" //
			+ ",?" //
			+ ",?" //
			+ ",1" //
			+ ",COALESCE(?,0)" //
			+ ",?" //
			+ ",?" //
			+ ",?" //
			+ ",?" //
			+ ",?" //
			+ ",?" //
			+ ",?" //
			+ ",?" //
			+ ",?" //
			+ ")";

	// keeps friend, blocked and the remark fields of an existing row
	private static final String INSERT_CONTACT_INFO_SQL = //
	"INSERT OR REPLACE INTO contacts_info(" //
			+ "uid" //
			+ ",huanju_id" //
			+ ",phone" //
			+ ",name" //
			+ ",email" //
			+ ",gender" //
			+ ",birthday" //
			+ ",city" //
			+ ",intro" //
			+ ",version" //
			+ ",report" //
			+ ",head_icon_url" //
			+ ",head_icon_url_big" //
			+ ",type" //
			+ ",foreign_name" //
			+ ",company" //
			+ ",department" //
			+ ",post" //
			+ ",display_email" //
			+ ",show_phone" //
			+ ",pinyin1" //
			+ ",pinyin2" //
			+ ",friend" //
			+ ",blocked" //
			+ ",remark" //
			+ ",name_t91" //
			+ ",name_t92" //
			+ ",remark_pinyin1" //
			+ ",remark_pinyin2" //
			+ ",remark_t91" //
			+ ",remark_t92" //
			+ ",sort_pinyin_name" //
			+ ",sort_pinyin_remark" //
			+ ")" //
			+ "VALUES(" //
			+ "?" //
			+ ",?" //
			+ ",?" //
			+ ",?" //
			+ ",?" //
			+ ",?" //
			+ ",?" //
			+ ",?" //
			+ ",?" //
			+ ",COALESCE(?, 0)" //
			+ ",COALESCE(?, -1)" //
			+ ",?" //
			+ ",?" //
			+ ",COALESCE(?, 0)" //
			+ ",?" //
			+ ",?" //
			+ ",?" //
			+ ",?" //
			+ ",?" //
			+ ",COALESCE(?, 1)" //
			+ ",?" //
			+ ",?" //
			+ ",COALESCE((SELECT friend FROM contacts_info WHERE uid=?), 0)" //
			+ ",COALESCE((SELECT blocked FROM contacts_info WHERE uid=?), 0)" //
			+ ",(SELECT remark FROM contacts_info WHERE uid=?)" //
			+ ",?" //
			+ ",?" //
			+ ",(SELECT remark_pinyin1 FROM contacts_info WHERE uid=?)" //
			+ ",(SELECT remark_pinyin2 FROM contacts_info WHERE uid=?)" //
			+ ",(SELECT remark_t91 FROM contacts_info WHERE uid=?)" //
			+ ",(SELECT remark_t92 FROM contacts_info WHERE uid=?)" //
			+ ",?" //
			+ ",(SELECT sort_pinyin_remark FROM contacts_info WHERE uid=?)" //
			+ ")";

	/**
	 * Prepares the shared database handle that every other method fetches with
	 * ContactDatabase.getDatabase(), so it has to run before them; returning true reports that the
	 * provider loaded.
	 */
	@Override
	public boolean onCreate() {
		ContactDatabase.init(getContext());
		return true;
	}

	/**
	 * Picks the table and a fixed WHERE fragment from the URI, then lets SQLiteQueryBuilder
	 * combine the caller's selection with it using AND; the combined-contacts path bypasses the
	 * builder entirely.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		Cursor c;
		switch (URI_MATCHER.match(uri)) {
		case MATCH_CONTACTS:
			qb.setTables("contacts_info");
			// The caller's selection is added after this fragment, so this path returns only rows
			// whose friend flag is 1.
			qb.appendWhere("friend=1");
			break;
		case MATCH_CONTACT_ID:
			qb.setTables("contacts_info");
			// The last path segment is quoted as a SQL string literal, so for .../contacts/42 the
			// fragment becomes uid='42' AND friend=1.
			qb.appendWhere("uid=" + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()) + " AND friend=1");
			break;
		case MATCH_CONTACTS_INFO:
			qb.setTables("contacts_info");
			break;
		case MATCH_CONTACTS_INFO_PHONE:
			qb.setTables("contacts_info");
			qb.appendWhere("phone=" + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()));
			break;
		case MATCH_CONTACTS_INFO_UID:
			qb.setTables("contacts_info");
			qb.appendWhere("uid=" + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()));
			break;
		case MATCH_COMBINED_CONTACTS:
			// Runs the fixed join as-is: projection, selection, selectionArgs and sortOrder are
			// all ignored, and rows come back ordered by the merged pinyin1 column. Because it is
			// a LEFT JOIN on the phone, a friend whose phone matches several sub_phonebook rows
			// appears once per match.
			c = ContactDatabase.getDatabase().rawQuery(QUERY_COMBINED_CONTACTS, null);
			c.setNotificationUri(getContext().getContentResolver(), uri);
			return c;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		// groupBy, having and limit are passed as null; a null sortOrder leaves row order to
		// SQLite.
		c = qb.query(ContactDatabase.getDatabase(), projection, selection, selectionArgs, null, null, sortOrder, null);
		// Registers the request URI so the cursor's observers refresh when a write method later
		// calls notifyChange on it.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	/**
	 * Maps match codes to MIME types from the nested Uri classes: the plain list paths get
	 * directory types, and the uid and phone paths get item types.
	 */
	@Override
	public String getType(Uri uri) {
		String type = null;
		switch (URI_MATCHER.match(uri)) {
		case MATCH_CONTACTS:
			type = ContactUris.MIME_TYPE_DIR;
			break;
		case MATCH_CONTACT_ID:
			type = ContactUris.MIME_TYPE_ITEM;
			break;
		case MATCH_CONTACTS_INFO:
			type = ContactInfoUris.MIME_TYPE_DIR;
			break;
		case MATCH_CONTACTS_INFO_PHONE:
			type = ContactInfoUris.MIME_TYPE_ITEM;
			break;
		case MATCH_CONTACTS_INFO_UID:
			type = ContactInfoUris.MIME_TYPE_ITEM;
			break;
		// Unmatched URIs and combined_contacts fall here and yield null instead of an exception.
		default:
			break;
		}
		return type;
	}

	/**
	 * Derives the pinyin columns, then either inserts the row directly or, when
	 * INSERT_OR_REPLACE_KEY is true, runs the merge statement for that path. The returned URI
	 * carries the row id of the new row, and a failed insert surfaces as SQLException rather than
	 * a null return.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long _id = -1;
		boolean replaceOnConflict = false;

		final Uri resultUri;
		final SQLiteDatabase db = ContactDatabase.getDatabase();

		// Runs before the switch and writes the derived columns into the caller's ContentValues,
		// so both the plain and the bound insert see them.
		fillPinyin(values);

		final int match = URI_MATCHER.match(uri);
		switch (match) {
		case MATCH_CONTACTS:
			// A plain insert on the contacts path records the row as a friend; the merge statement
			// writes friend=1 itself.
			values.put("friend", 1);
			if (values.containsKey(INSERT_OR_REPLACE_KEY)) {
				// The copy without the key replaces values for the rest of this call.
				replaceOnConflict = values.getAsBoolean(INSERT_OR_REPLACE_KEY);
				ContentValues newValues = new ContentValues(values);
				newValues.remove(INSERT_OR_REPLACE_KEY);

				values = newValues;
			}
			if (replaceOnConflict) {
				// Compiled per call. bindContact returns -1 without executing when values lack
				// uid, which ends in the SQLException below.
				SQLiteStatement statement = db.compileStatement(INSERT_CONTACT_SQL);
				_id = bindContact(statement, values);
			} else {
				// SQLiteDatabase.insert reports failure by returning -1 rather than throwing, and
				// the check below turns that into a null result.
				_id = db.insert("contacts_info", null, values);
			}
			// Both insert paths use -1 for failure, so only a positive id produces a result URI.
			if (_id > 0) {
				resultUri = ContentUris.withAppendedId(ContactUris.CONTENT_URI, _id);
			} else {
				resultUri = null;
			}
			break;

		// The contact-info path neither touches the friend flag nor limits itself to friends; with
		// the merge statement, a stored row keeps its friend, blocked and remark values.
		case MATCH_CONTACTS_INFO:
			if (values.containsKey(INSERT_OR_REPLACE_KEY)) {
				replaceOnConflict = values.getAsBoolean(INSERT_OR_REPLACE_KEY);
				ContentValues newValues = new ContentValues(values);
				newValues.remove(INSERT_OR_REPLACE_KEY);

				values = newValues;
			}
			if (replaceOnConflict) {
				SQLiteStatement statement = db.compileStatement(INSERT_CONTACT_INFO_SQL);
				_id = bindContactInfo(statement, values);
			} else {
				_id = db.insert("contacts_info", null, values);
			}
			if (_id > 0) {
				resultUri = ContentUris.withAppendedId(ContactInfoUris.CONTENT_URI, _id);
			} else {
				resultUri = null;
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		// Notifies only after a successful write; the timeline and unread-count URIs are touched
		// only when the friend view changed.
		if (_id > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
			getContext().getContentResolver().notifyChange(CallLogProvider.HEAD_CALLS_URI, null);
			if (match == MATCH_CONTACTS) {
				getContext().getContentResolver().notifyChange(HistoryProvider.chatTimelineUri, null);
				getContext().getContentResolver().notifyChange(HistoryProvider.unreadCountUri, null);
				getContext().getContentResolver().notifyChange(CallLogProvider.UNREAD_COUNT_URI, null);
			}
		}

		// Reached with a null result only when _id stayed at or below zero, so no notification was
		// sent for it.
		if (resultUri == null) {
			throw new SQLException("Failed to insert row into " + uri);
		}
		return resultUri;
	}

	/**
	 * Friend paths soft-delete by clearing the flag, so the row and its profile stay visible
	 * through the contacts_info paths; the contacts_info paths physically remove rows. Returns the
	 * number of rows changed or removed.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// deleting a contact only clears its friend flag
		ContentValues values = new ContentValues();
		// Only the two friend paths use these values.
		values.put("friend", 0);
		
		final SQLiteDatabase db = ContactDatabase.getDatabase();

		int count = 0;
		int match = URI_MATCHER.match(uri);
		switch (match) {
		case MATCH_CONTACTS:
			// With a null selection, every row in the table gets friend=0.
			count = db.update("contacts_info", values, selection, selectionArgs);
			break;
		case MATCH_CONTACTS_INFO:
			count = db.delete("contacts_info", selection, selectionArgs);
			break;
		case MATCH_CONTACTS_INFO_PHONE:
			// Segment 1 is the value after the path prefix: for .../contacts_info_phone/555 the
			// segments are contacts_info_phone and 555, giving phone = '555'.
			final String phone = uri.getPathSegments().get(1);
			String phoneClause = "phone = " + DatabaseUtils.sqlEscapeString(phone);
			if (selection != null) {
				// Wrapping the caller's selection in parentheses keeps an OR inside it from
				// escaping the phone restriction: selection a=1 OR b=2 becomes phone = '555' AND
				// (a=1 OR b=2).
				phoneClause += " AND (" + selection + ")";
			}
			count = db.delete("contacts_info", phoneClause, selectionArgs);
			break;
		case MATCH_CONTACTS_INFO_UID:
			final String uid = uri.getPathSegments().get(1);
			String uidClause = "uid = " + DatabaseUtils.sqlEscapeString(uid);
			if (selection != null) {
				uidClause += " AND (" + selection + ")";
			}
			count = db.delete("contacts_info", uidClause, selectionArgs);
			break;
		// Clears the friend flag for one uid; the row itself stays in the table.
		case MATCH_CONTACT_ID:
			final String uid1 = uri.getPathSegments().get(1);
			String uidClause1 = "uid = " + DatabaseUtils.sqlEscapeString(uid1);
			if (selection != null) {
				uidClause1 += " AND (" + selection + ")";
			}
			count = db.update("contacts_info", values, uidClause1, selectionArgs);
			
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Same notification rule as insert, except that both friend codes trigger the timeline and
		// unread-count URIs.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
			getContext().getContentResolver().notifyChange(CallLogProvider.HEAD_CALLS_URI, null);
			if (match == MATCH_CONTACTS || match == MATCH_CONTACT_ID) {
				getContext().getContentResolver().notifyChange(HistoryProvider.chatTimelineUri, null);
				getContext().getContentResolver().notifyChange(HistoryProvider.unreadCountUri, null);
				getContext().getContentResolver().notifyChange(CallLogProvider.UNREAD_COUNT_URI, null);
			}
		}
		return count;
	}

	/**
	 * Recomputes the derived columns, then updates the rows chosen by the URI plus the caller's
	 * selection; returns the number of rows SQLite reports as changed.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String whereClause = null;

		final SQLiteDatabase db = ContactDatabase.getDatabase();

		// If values carry a non-null name or remark, the matching pinyin, T9 and sort columns are
		// rewritten in the same update, so the search and sort columns follow the new text.
		fillPinyin(values);

		int count = 0;
		int match = URI_MATCHER.match(uri);
		switch (match) {
		case MATCH_CONTACTS:
			// Only the caller's selection chooses rows here; a null selection updates every row of
			// the table.
			count = db.update("contacts_info", values, selection, selectionArgs);
			break;
		case MATCH_CONTACT_ID:
			final String uid = uri.getPathSegments().get(1);
			// The uid from the path is quoted and ANDed with the parenthesized selection, e.g. uid
			// = '42' AND (name IS NULL).
			whereClause = "uid = " + DatabaseUtils.sqlEscapeString(uid);
			if (selection != null) {
				whereClause += " AND (" + selection + ")";
			}
			count = db.update("contacts_info", values, whereClause, selectionArgs);
			break;
		case MATCH_CONTACTS_INFO:
			count = db.update("contacts_info", values, selection, selectionArgs);
			break;
		case MATCH_CONTACTS_INFO_PHONE:
			final String phone = uri.getPathSegments().get(1);
			whereClause = "phone = " + DatabaseUtils.sqlEscapeString(phone);
			if (selection != null) {
				whereClause += " AND (" + selection + ")";
			}
			count = db.update("contacts_info", values, whereClause, selectionArgs);
			break;
		case MATCH_CONTACTS_INFO_UID:
			final String uid2 = uri.getPathSegments().get(1);
			whereClause = "uid = " + DatabaseUtils.sqlEscapeString(uid2);
			if (selection != null) {
				whereClause += " AND (" + selection + ")";
			}
			count = db.update("contacts_info", values, whereClause, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
			getContext().getContentResolver().notifyChange(CallLogProvider.HEAD_CALLS_URI, null);
			if (match == MATCH_CONTACTS || match == MATCH_CONTACT_ID) {
				getContext().getContentResolver().notifyChange(HistoryProvider.chatTimelineUri, null);
				getContext().getContentResolver().notifyChange(HistoryProvider.unreadCountUri, null);
				getContext().getContentResolver().notifyChange(CallLogProvider.UNREAD_COUNT_URI, null);
			}
		}
		return count;
	}

	/**
	 * Routes the whole array to one transactional helper per path. The return value counts rows
	 * written, and is 0 when the helper rolled back.
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		int result = 0;

		final SQLiteDatabase db = ContactDatabase.getDatabase();

		final int match = URI_MATCHER.match(uri);
		switch (match) {
		case MATCH_CONTACTS:
			result = bulkInsertContacts(db, values);
			break;
		case MATCH_CONTACTS_INFO:
			result = bulkInsertContactInfos(db, values);
			break;

		default:
			throw new UnsupportedOperationException("bulkInsert not support for " + uri);
		}

		if (result > 0) {
			// notify the url
			getContext().getContentResolver().notifyChange(uri, null);

			// always notify the CallLog url
			getContext().getContentResolver().notifyChange(CallLogProvider.HEAD_CALLS_URI, null);

			if (match == MATCH_CONTACTS) {
				getContext().getContentResolver().notifyChange(HistoryProvider.chatTimelineUri, null);
				getContext().getContentResolver().notifyChange(HistoryProvider.unreadCountUri, null);
				getContext().getContentResolver().notifyChange(CallLogProvider.UNREAD_COUNT_URI, null);
			}
		}

		return result;
	}

	/**
	 * Fills the 32 placeholders of INSERT_CONTACT_SQL in order and executes it, returning the new
	 * row id, or -1 when values has no uid. Columns not sent as parameters come from sub-selects
	 * on the row stored under the same uid, which SQLite evaluates before the row is written. For
	 * a new uid they yield null, and COALESCE turns version, report, type and show_phone into 0,
	 * -1, 0 and 1.
	 */
	private long bindContact(SQLiteStatement statement, ContentValues values) {
		long result = -1;

		// Without uid nothing is bound or executed; callers count -1 as a failed row.
		if (!values.containsKey("uid")) {
			return result;
		}

		int index = 1;
		int uid = values.getAsInteger("uid");
		// Placeholder 1 is the uid column; placeholder 2 is the uid for the huanju_id sub-select.
		statement.bindLong(index++, uid);
		statement.bindLong(index++, uid);

		String phone = values.getAsString("phone");
		if (phone != null) {
			statement.bindString(index++, phone);
		} else {
			statement.bindNull(index++);
		}

		String name = values.getAsString("name");
		if (name != null) {
			statement.bindString(index++, name);
		} else {
			statement.bindNull(index++);
		}

		// uid for the sub-selects that keep the stored profile fields
		while (index <= 20) {
			// After uid, uid, phone and name, index is 5, so this loop binds uid to placeholders 5
			// through 20 (16 values, email through show_phone) and leaves index at 21 for pinyin1.
			// Adding or removing a sub-select in the SQL means moving this bound.
			statement.bindLong(index++, uid);
		}

		String pinyin1 = values.getAsString("pinyin1");
		if (pinyin1 != null) {
			statement.bindString(index++, pinyin1);
		} else {
			statement.bindNull(index++);
		}

		String pinyin2 = values.getAsString("pinyin2");
		if (pinyin2 != null) {
			statement.bindString(index++, pinyin2);
		} else {
			statement.bindNull(index++);
		}

		// Bound into COALESCE(?,0): a missing blocked value stores 0, not the value already in the
		// row.
		Long blocked = values.getAsLong("blocked");
		if (blocked != null) {
			statement.bindLong(index++, blocked);
		} else {
			statement.bindNull(index++);
		}

		// Bound as given, so a contact inserted without remark gets a null remark; the
		// remark-derived columns below come from fillPinyin only when remark was supplied.
		String remark = values.getAsString("remark");
		if (remark != null) {
			statement.bindString(index++, remark);
		} else {
			statement.bindNull(index++);
		}

		// name_t91
		String name_t91 = values.getAsString("name_t91");
		if (name_t91 != null) {
			statement.bindString(index++, name_t91);
		} else {
			statement.bindNull(index++);
		}
		// name_t92
		String name_t92 = values.getAsString("name_t92");
		if (name_t92 != null) {
			statement.bindString(index++, name_t92);
		} else {
			statement.bindNull(index++);
		}

		// remark_pinyin1
		String remark_pinyin1 = values.getAsString("remark_pinyin1");
		if (remark_pinyin1 != null) {
			statement.bindString(index++, remark_pinyin1);
		} else {
			statement.bindNull(index++);
		}
		// remark_pinyin2
		String remark_pinyin2 = values.getAsString("remark_pinyin2");
		if (remark_pinyin2 != null) {
			statement.bindString(index++, remark_pinyin2);
		} else {
			statement.bindNull(index++);
		}

		// remark_t91
		String remark_t91 = values.getAsString("remark_t91");
		if (remark_t91 != null) {
			statement.bindString(index++, remark_t91);
		} else {
			statement.bindNull(index++);
		}
		// remark_t92
		String remark_t92 = values.getAsString("remark_t92");
		if (remark_t92 != null) {
			statement.bindString(index++, remark_t92);
		} else {
			statement.bindNull(index++);
		}
		
		// sort_pinyin_name
		String sort_pinyin_name = values.getAsString("sort_pinyin_name");
		if (sort_pinyin_name != null) {
			statement.bindString(index++, sort_pinyin_name);
		} else {
			statement.bindNull(index++);
		}
		
		//sort_pinyin_remark
		String sort_pinyin_remark = values.getAsString("sort_pinyin_remark");
		if (sort_pinyin_remark != null) {
			statement.bindString(index++, sort_pinyin_remark);
		} else {
			statement.bindNull(index++);
		}

		// Throws SQLException if the statement fails; bulkInsertContacts relies on that to roll
		// back the batch.
		result = statement.executeInsert();
		return result;
	}

	/**
	 * Fills the 33 placeholders of INSERT_CONTACT_INFO_SQL. The profile columns come straight from
	 * values. Friend, blocked, remark, the four remark search columns and sort_pinyin_remark are
	 * read back from the stored row for this uid, so refreshing a profile keeps a friend's flags
	 * and remark. Returns the new row id, or -1 when values has no uid.
	 */
	private long bindContactInfo(SQLiteStatement statement, ContentValues values) {
		long result = -1;

		if (!values.containsKey("uid")) {
			return result;
		}

		int index = 1;
		int uid = values.getAsInteger("uid");
		statement.bindLong(index++, uid);

		String huanjuId = values.getAsString("huanju_id");
		if (huanjuId != null) {
			statement.bindString(index++, huanjuId);
		} else {
			statement.bindNull(index++);
		}

		String phone = values.getAsString("phone");
		if (phone != null) {
			statement.bindString(index++, phone);
		} else {
			statement.bindNull(index++);
		}

		String name = values.getAsString("name");
		if (name != null) {
			statement.bindString(index++, name);
		} else {
			statement.bindNull(index++);
		}

		String email = values.getAsString("email");
		if (email != null) {
			statement.bindString(index++, email);
		} else {
			statement.bindNull(index++);
		}

		String gender = values.getAsString("gender");
		if (gender != null) {
			statement.bindString(index++, gender);
		} else {
			statement.bindNull(index++);
		}

		String birthday = values.getAsString("birthday");
		if (birthday != null) {
			statement.bindString(index++, birthday);
		} else {
			statement.bindNull(index++);
		}

		String city = values.getAsString("city");
		if (city != null) {
			statement.bindString(index++, city);
		} else {
			statement.bindNull(index++);
		}

		String intro = values.getAsString("intro");
		if (intro != null) {
			statement.bindString(index++, intro);
		} else {
			statement.bindNull(index++);
		}

		// A null version, report, type or show_phone is bound as null and replaced by COALESCE
		// with 0, -1, 0 or 1 respectively.
		Long version = values.getAsLong("version");
		if (version != null) {
			statement.bindLong(index++, version);
		} else {
			statement.bindNull(index++);
		}

		Long report = values.getAsLong("report");
		if (report != null) {
			statement.bindLong(index++, report);
		} else {
			statement.bindNull(index++);
		}

		String headIconUrl = values.getAsString("head_icon_url");
		if (headIconUrl != null) {
			statement.bindString(index++, headIconUrl);
		} else {
			statement.bindNull(index++);
		}

		String headIconUrlBig = values.getAsString("head_icon_url_big");
		if (headIconUrlBig != null) {
			statement.bindString(index++, headIconUrlBig);
		} else {
			statement.bindNull(index++);
		}

		Long type = values.getAsLong("type");
		if (type != null) {
			statement.bindLong(index++, type);
		} else {
			statement.bindNull(index++);
		}

		String foreignName = values.getAsString("foreign_name");
		if (foreignName != null) {
			statement.bindString(index++, foreignName);
		} else {
			statement.bindNull(index++);
		}

		String company = values.getAsString("company");
		if (company != null) {
			statement.bindString(index++, company);
		} else {
			statement.bindNull(index++);
		}

		String department = values.getAsString("department");
		if (department != null) {
			statement.bindString(index++, department);
		} else {
			statement.bindNull(index++);
		}

		String post = values.getAsString("post");
		if (post != null) {
			statement.bindString(index++, post);
		} else {
			statement.bindNull(index++);
		}

		String displayEmail = values.getAsString("display_email");
		if (displayEmail != null) {
			statement.bindString(index++, displayEmail);
		} else {
			statement.bindNull(index++);
		}

		Long showPhone = values.getAsLong("show_phone");
		if (showPhone != null) {
			statement.bindLong(index++, showPhone);
		} else {
			statement.bindNull(index++);
		}

		String pinyin1 = values.getAsString("pinyin1");
		if (pinyin1 != null) {
			statement.bindString(index++, pinyin1);
		} else {
			statement.bindNull(index++);
		}

		String pinyin2 = values.getAsString("pinyin2");
		if (pinyin2 != null) {
			statement.bindString(index++, pinyin2);
		} else {
			statement.bindNull(index++);
		}

		// uid for the friend, blocked and remark sub-selects
		statement.bindLong(index++, uid);
		statement.bindLong(index++, uid);
		statement.bindLong(index++, uid);

		// name_t91
		String name_t91 = values.getAsString("name_t91");
		if (name_t91 != null) {
			statement.bindString(index++, name_t91);
		} else {
			statement.bindNull(index++);
		}
		// name_t92
		String name_t92 = values.getAsString("name_t92");
		if (name_t92 != null) {
			statement.bindString(index++, name_t92);
		} else {
			statement.bindNull(index++);
		}
		
		// Placeholders 28 to 31 take the uid for the remark_pinyin1, remark_pinyin2, remark_t91
		// and remark_t92 sub-selects, so remark-derived values put by fillPinyin are not written
		// on this path.
		statement.bindLong(index++, uid);
		statement.bindLong(index++, uid);
		statement.bindLong(index++, uid);
		statement.bindLong(index++, uid);
		
		// sort_pinyin_name
		String sort_pinyin_name = values.getAsString("sort_pinyin_name");
		if (sort_pinyin_name != null) {
			statement.bindString(index++, sort_pinyin_name);
		} else {
			statement.bindNull(index++);
		}

		// Placeholder 33, the uid for the sort_pinyin_remark sub-select, is the last of the 33
		// bindings.
		statement.bindLong(index++, uid);
		
		result = statement.executeInsert();
		return result;
	}

	/**
	 * Inserts every row inside one transaction, counting rows whose insert returned a positive id.
	 * A SQLException from a merge statement aborts the loop, rolls back the rows already written
	 * and returns 0. A failed plain insert returns -1 without throwing, so that row is skipped and
	 * the others commit.
	 */
	private int bulkInsertContacts(SQLiteDatabase db, ContentValues[] values) {
		int result = 0;

		try {
			db.beginTransaction();

			// Compiled once and reused for each merge row; every call to bindContact rebinds all
			// 32 placeholders, so no value carries over from the previous row.
			SQLiteStatement statement = db.compileStatement(INSERT_CONTACT_SQL);
			for (ContentValues value : values) {
				// Decided per row, so one batch can mix merged and plain inserts.
				boolean replaceOnConflict = false;
				if (value.containsKey(INSERT_OR_REPLACE_KEY)) {
					replaceOnConflict = value.getAsBoolean(INSERT_OR_REPLACE_KEY);
					ContentValues newValues = new ContentValues(value);
					newValues.remove(INSERT_OR_REPLACE_KEY);

					value = newValues;
				}

				// Runs after the flag is stripped. On rows without the flag it writes into the
				// caller's own ContentValues; either order gives the same derived columns, since
				// only name and remark are read.
				fillPinyin(value);

				long id = -1;
				if (replaceOnConflict) {
					id = bindContact(statement, value);
				} else {
					id = db.insert("contacts_info", null, value);
				}
				if (id > 0) {
					++result;
				}
			}
			// Marks the batch for commit only once every row has been attempted; endTransaction in
			// finally then commits, or rolls back after an exception.
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			BigoLog.error("app-contentprovider", "bulk insert contact error", e);
			// Reports nothing written, matching the rollback done by endTransaction, since the
			// transaction was never marked successful.
			result = 0;
		} finally {
			db.endTransaction();
		}

		return result;
	}

	/**
	 * Same transaction and counting rules as bulkInsertContacts, but with the contact-info merge
	 * statement, so merged rows keep their stored friend, blocked and remark values.
	 */
	private int bulkInsertContactInfos(SQLiteDatabase db, ContentValues[] values) {
		int result = 0;

		try {
			db.beginTransaction();

			// Shared across rows like the contacts statement; bindContactInfo rebinds all 33
			// placeholders each time.
			SQLiteStatement statement = db.compileStatement(INSERT_CONTACT_INFO_SQL);
			for (ContentValues value : values) {
				boolean replaceOnConflict = false;
				if (value.containsKey(INSERT_OR_REPLACE_KEY)) {
					replaceOnConflict = value.getAsBoolean(INSERT_OR_REPLACE_KEY);
					ContentValues newValues = new ContentValues(value);
					newValues.remove(INSERT_OR_REPLACE_KEY);

					value = newValues;
				}

				fillPinyin(value);

				long id = -1;
				if (replaceOnConflict) {
					id = bindContactInfo(statement, value);
				} else {
					id = db.insert("contacts_info", null, value);
				}
				if (id > 0) {
					++result;
				}
			}
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			BigoLog.error("app-contentprovider", "bulk insert contact_info error", e);
			result = 0;
		} finally {
			db.endTransaction();
		}

		return result;
	}

	/**
	 * Adds derived columns for name and for remark when each is present with a non-null value:
	 * pinyin1 and pinyin2 from PinyinUtils, T9 forms of those two from PinyinConverter, and a sort
	 * key built from the pinyins and the original text. A null ContentValues, or values without
	 * name or remark, is left untouched.
	 */
	private void fillPinyin(ContentValues value) {
		if (value != null) {
			String name = value.getAsString("name");
			if (name != null) {
				// The same pinyin array feeds pinyin1, pinyin2 and the sort key, so all derived
				// name columns come from one conversion.
				String[] pinyins = PinyinUtils.toPinyins(getContext(), name);
				String pinyin1 = PinyinUtils.getPinyin1(pinyins);
				String pinyin2 = PinyinUtils.getPinyin2(pinyins);
				String sort_pinyin_name = PinyinUtils.getSortPinyin(pinyins, name);
				value.put("pinyin1", pinyin1);
				value.put("pinyin2", pinyin2);
				// The T9 columns derive from the pinyin strings, not from the raw name.
				value.put("name_t91", PinyinConverter.toT9(pinyin1));
				value.put("name_t92", PinyinConverter.toT9(pinyin2));
				value.put("sort_pinyin_name", sort_pinyin_name);
			}

			// Handled independently of name, so a call carrying only remark updates only the
			// remark columns.
			String remark = value.getAsString("remark");
			if (remark != null) {
				String[] pinyins = PinyinUtils.toPinyins(getContext(), remark);
				String pinyin1 = PinyinUtils.getPinyin1(pinyins);
				String pinyin2 = PinyinUtils.getPinyin2(pinyins);
				String sort_pinyin_remark = PinyinUtils.getSortPinyin(pinyins, remark);
				value.put("remark_pinyin1", pinyin1);
				value.put("remark_pinyin2", pinyin2);
				value.put("remark_t91", PinyinConverter.toT9(pinyin1));
				value.put("remark_t92", PinyinConverter.toT9(pinyin2));
				value.put("sort_pinyin_remark", sort_pinyin_remark);
			}
		}
	}

	/**
	 * URI constants for the friend view; CONTENT_URI maps to code 1, and a URI with one more
	 * segment maps to code 2.
	 */
	public static class ContactUris {

		public static final String DEFAULT_SORT_ORDER = "_id DESC";

		private static final String PATH_CONTACTS = "/contacts";

		private static final String PATH_COMBINED_CONTACTS = "/combined_contacts";

		private static final String PATH_CONTACTS_PREFIX = "/contacts/";

		public static final int MATCH_CODE = 1;

		/**
		 * Returned by getType for the contacts and contacts/<uid> paths.
		 */
		public static final String MIME_TYPE_DIR = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + "vnd.yy.contact";
		public static final String MIME_TYPE_ITEM = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + "vnd.yy.contact";

		/**
		 * insert appends the new row id to this URI for its result on the contacts path.
		 */
		public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_CONTACTS);
		public static final Uri COMBINED_CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_COMBINED_CONTACTS);

		/**
		 * { {@link #CONTENT_URI} + uid }
		 */
		public static final Uri CONTACTS_PREFIX_URI = Uri.parse(SCHEME + AUTHORITY + PATH_CONTACTS_PREFIX);

		public static final Uri CONTACT_ID_URI = Uri.parse(SCHEME + AUTHORITY + PATH_CONTACTS_PREFIX + "#");
	}

	/**
	 * URI constants for the contacts_info paths, which see every row regardless of the friend
	 * flag.
	 */
	public static class ContactInfoUris {

		public static final String DEFAULT_SORT_ORDER = "_id DESC";

		private static final String PATH_CONTACTS_INFO = "/contacts_info";

		private static final String PATH_PHONE_PREFIX = "/contacts_info_phone/";

		private static final String PATH_UID_PREFIX = "/contacts_info_uid/";

		public static final int MATCH_CODE = 1;

		public static final String MIME_TYPE_DIR = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + "vnd.yy.contactinfo";
		public static final String MIME_TYPE_ITEM = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + "vnd.yy.contactinfo";

		/**
		 * insert appends the row id to this URI for contact-info inserts.
		 */
		public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_CONTACTS_INFO);

		/**
		 * { {@link #PATH_PHONE_PREFIX} + phone }
		 */
		public static final Uri PHONE_URI = Uri.parse(SCHEME + AUTHORITY + PATH_PHONE_PREFIX);

		public static final Uri PHONE_ID_URI = Uri.parse(SCHEME + AUTHORITY + PATH_PHONE_PREFIX + "#");

		/**
		 * { {@link #PATH_UID_PREFIX} + uid }
		 */
		public static final Uri UID_URI = Uri.parse(SCHEME + AUTHORITY + PATH_UID_PREFIX);

		public static final Uri UID_ID_URI = Uri.parse(SCHEME + AUTHORITY + PATH_UID_PREFIX + "#");
	}

	static {
		// contacts
		URI_MATCHER.addURI(AUTHORITY, "contacts", MATCH_CONTACTS);
		// The * wildcard matches exactly one segment of any text, so contacts/abc also reaches
		// code 2, while contacts/a/b matches nothing.
		URI_MATCHER.addURI(AUTHORITY, "contacts/*", MATCH_CONTACT_ID);

		//combined_contacts
		URI_MATCHER.addURI(AUTHORITY, "combined_contacts", MATCH_COMBINED_CONTACTS);

		// contacts_info
		URI_MATCHER.addURI(AUTHORITY, "contacts_info", MATCH_CONTACTS_INFO);
		// Both prefixes take the value as the single trailing segment. delete and update read it
		// back with getPathSegments().get(1) and query with getLastPathSegment(), which is the
		// same segment here.
		URI_MATCHER.addURI(AUTHORITY, "contacts_info_phone/*", MATCH_CONTACTS_INFO_PHONE);
		URI_MATCHER.addURI(AUTHORITY, "contacts_info_uid/*", MATCH_CONTACTS_INFO_UID);
	}

}
