/*
 * Exposes the orderhistory table of the shared ContactDatabase through a single table-level URI,
 * with no path for a single row. Insert and bulkInsert read an optional marker key in each
 * ContentValues to choose SQLite's replace over insert. query registers its cursor on the request
 * URI. Delete, update and bulkInsert notify observers only when at least one row changed, while
 * insert notifies on every successful row.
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

public class OrderHistoryProvider extends ContentProvider {

	public static final String authority = "sg.bigo.provider.orderhistory";

	private static final String dirMimeType = "vnd.android.cursor.dir/vnd.yy.orderhistory";

	/**
	 * This is the same string as GroupProvider's key. It is removed from the values before they
	 * are written.
	 */
	public final static String insertOrReplaceKey = "__sql_insert_or_replace__";

	private static final String contentScheme = "content://";
	private static final String orderHistoryPath = "/orderhistory";

	private static final int orderHistoryMatch = 1;

	public static final Uri orderHistoryUri = Uri.parse(contentScheme + authority + orderHistoryPath);

	private static UriMatcher uriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);

	static {
		// This is the only registered pattern, so a path such as orderhistory/5 gets NO_MATCH:
		// getType returns null and the other methods throw.
		uriMatcher.addURI(authority, "orderhistory", orderHistoryMatch);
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
		case orderHistoryMatch:
			builder.setTables("orderhistory");
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		Cursor resultCursor = builder.query(ContactDatabase.getDatabase(), projection,
				selection, selectionArgs, null, null, sortOrder, null);
		// This lets a notifyChange on the same URI reach observers of the returned cursor.
		resultCursor.setNotificationUri(getContext().getContentResolver(), uri);
		return resultCursor;
	}

	@Override
	public String getType(Uri uri) {
		String mime = null;
		switch (uriMatcher.match(uri)) {
		case orderHistoryMatch:
			mime = dirMimeType;
			break;
		default:
			mime = null;
		}
		return mime;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = ContactDatabase.getDatabase();

		switch (uriMatcher.match(uri)) {
		case orderHistoryMatch:
			long rowId = 0;
			boolean isReplace = false;
			// The boolean value of the marker key decides replace versus insert. The values are
			// copied before the key is removed, so the caller's object keeps the key.
			if (values.containsKey(insertOrReplaceKey)) {
				isReplace = values.getAsBoolean(insertOrReplaceKey);

				ContentValues cv = new ContentValues(values);
				cv.remove(insertOrReplaceKey);

				values = cv;
			}
			if (isReplace) {
				// replace runs INSERT OR REPLACE, so a row with a conflicting unique key is
				// replaced rather than causing a failure.
				rowId = db.replace("orderhistory",
						null, values);
			} else {
				rowId = db.insert("orderhistory", null,
						values);
			}
			// A row id of -1 means nothing was written and the method throws. On success the new
			// id is appended to the URI, e.g. .../orderhistory/8.
			if (rowId > 0) {
				getContext().getContentResolver().notifyChange(uri, null);
				return ContentUris.withAppendedId(uri, rowId);
			} else {
				throw new SQLiteException("Failed to insert row into " + rowId);
			}
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = ContactDatabase.getDatabase();

		switch (uriMatcher.match(uri)) { 
	    case orderHistoryMatch:
	      int deleteCount = db.delete("orderhistory", selection, selectionArgs);
	      // Observers hear of a delete only when at least one row was removed.
	      if (deleteCount > 0) {
	        getContext().getContentResolver().notifyChange(uri, null);
	      }	  
	      return deleteCount;
	    default:
	      throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = ContactDatabase.getDatabase();

		switch (uriMatcher.match(uri)) {
		case orderHistoryMatch:
			int updateCount = db.update("orderhistory", values,
					selection, selectionArgs);
			if (updateCount > 0) {
				getContext().getContentResolver().notifyChange(uri, null);
			}
			return updateCount;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		int rowsInserted = 0;
		SQLiteDatabase db = ContactDatabase.getDatabase();
		int matchCode = uriMatcher.match(uri);
		// The URI is checked before the transaction opens, so an unmatched URI throws without
		// touching the database.
		if (matchCode != orderHistoryMatch) {
			throw new IllegalArgumentException(
					"Unknown URI for FriendRequest.bulkInsert:" + uri);
		}
		try {
			// All rows are written in one transaction. If an SQLException reaches the catch block,
			// the transaction is not marked successful and endTransaction in finally rolls back
			// every row written so far.
			db.beginTransaction();
	
			for (ContentValues value : values) {
				boolean isReplace = false;
				ContentValues insertValue = null;
	
				if (value.containsKey(insertOrReplaceKey)) {
					isReplace = value.getAsBoolean(insertOrReplaceKey);
					insertValue = new ContentValues(value);
					insertValue.remove(insertOrReplaceKey);
				} else {
					insertValue = value;
				}
	
				// replace or insert is chosen for each row separately, and a row is counted only
				// if it gets a positive row id.
				long rowId = isReplace ? db.replace("orderhistory",
						null, insertValue) : db.insert("orderhistory", null,
						insertValue);
	
				if (rowId > 0) {
					rowsInserted++;
				}
			}
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			BigoLog.error("bigo-contentprovider",
					"bulk insert friend request error", e);
		} finally {
			db.endTransaction();
		}
		// Observers get a single notification for the whole batch, and only when the count is
		// positive.
		if (rowsInserted > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return rowsInserted;
	}

}
