/*
 * Wraps every read and write of friend-request rows stored behind FriendRequestProvider's content
 * URI, turning cursor rows into FriendRequest objects and FriendRequest fields back into
 * ContentValues. Query helpers either copy whole rows, through readFromCursor or an inlined copy
 * with cached column indexes, or only count matching rows. Update helpers flip the read, shown and
 * handled flags in bulk or for one uid. Most of these calls swallow provider exceptions and report
 * null, 0, -1, an empty collection or false instead. deleteByUid and showRequestNotice link the
 * table to the chat with id 20000: showRequestNotice builds that chat's preview message from
 * getLatest and the unread counters, and deleteByUid removes or blanks that chat when the row it
 * depends on is deleted.
 */
package com.yy.iheima.content;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.os.RemoteException;

import com.yy.iheima.R;
import com.yy.iheima.contacts.FriendRequest;
import com.yy.iheima.datatypes.YYMessage;
import com.yy.iheima.util.BigoLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import sg.bigo.content.FriendRequestProvider;
import sg.bigo.content.HistoryProvider;

/**
 * Holds only static helpers and no fields, so calls share nothing except the provider's table.
 */
public class FriendRequestUtils {

    /**
     * Copies the cursor's current row without moving the cursor, so the caller must position it
     * first. Column indexes are looked up again on every call, while getByUids and getVisibleList
     * look them up once before their loops. hasShown and need_show become true only when the
     * stored value is exactly 1, so any other value reads as false. hasHandled and isReaded stay
     * as raw ints.
     */
    public static FriendRequest readFromCursor(Cursor cursor) {
        FriendRequest req = new FriendRequest();
        req.uid = cursor.getInt(cursor.getColumnIndex("uid"));
        req.name = cursor.getString(cursor.getColumnIndex("name"));
        req.leaveMsg = cursor.getString(cursor.getColumnIndex("leavemsg"));
        req.hasHandled = cursor.getInt(cursor.getColumnIndex("hasHandled"));
        req.isReaded = cursor.getInt(cursor.getColumnIndex("isReaded"));
        req.type = cursor.getInt(cursor.getColumnIndex("type"));
        req.hasShown = cursor.getInt(cursor.getColumnIndex("hasShown")) == 1;
        req.weight = cursor.getInt(cursor.getColumnIndex("weight"));
        req.timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
        req.needShow = cursor.getInt(cursor.getColumnIndex("need_show")) == 1;
        req.extra = cursor.getString(cursor.getColumnIndex("extra"));
        return req;
    }

    /**
     * Returns null, not an empty list, when context is null or the query throws or yields no
     * cursor. An empty table gives an empty list. Rows arrive newest timestamp first, and on equal
     * timestamps the higher _id comes first.
     */
    public static List<FriendRequest> getAll(Context context) {
        if (context == null) return null;
        Cursor cursor = null;
        try {
            String q = "timestamp DESC, _id DESC ";
            cursor = context.getContentResolver().query(FriendRequestProvider.CONTENT_URI, null, null, null, q);
        } catch (Exception e) {

        }

        if (cursor == null) return null;

        List<FriendRequest> list = new ArrayList<FriendRequest>();
        ArrayList<FriendRequest> unReadedList = new ArrayList<FriendRequest>();
        while (cursor.moveToNext()) {
            FriendRequest item = readFromCursor(cursor);

            // 已处理且已读的申请放到最后
            if (item.hasHandled == 1 && item.isReaded == 1) {
                unReadedList.add(item);
            } else {
                list.add(item);
            }

        }
        cursor.close();

        // Appending the second group keeps the descending timestamp order inside each group. For
        // example, rows A (unhandled, t=5), B (handled and read, t=9) and C (unhandled, t=3) come
        // out as A, C, B.
        list.addAll(unReadedList);
        return list;
    }

    /**
     * Builds an IN clause by appending the integer uids directly, so no selection args are used.
     * For uids [4, 9, 12] the selection becomes "uid IN (4,9,12) ". Returns null for a null
     * context, a null or empty collection, or a failed query.
     */
    public static HashMap<Integer, FriendRequest> getByUids(Context context, Collection<Integer> uids) {
        if (context == null || uids == null || uids.isEmpty()) {
            return null;
        }

        StringBuilder selection = new StringBuilder("uid IN (");
        int size = uids.size();
        int i = 0;
        for (int uid : uids) {
            selection.append(uid);
            // The counter puts a comma after every element except the last. size is read before
            // iterating, so the collection must not change during the loop.
            if (i + 1 < size) {
                selection.append(",");
            }
            i++;
        }
        selection.append(") ");

        Cursor cursor = null;
        try {
            // If several rows share a uid, later puts overwrite earlier ones. Under _id DESC, the
            // map therefore keeps the matching row with the smallest _id.
            String q = "_id DESC";
            cursor = context.getContentResolver().query(FriendRequestProvider.CONTENT_URI, null, selection.toString(), null, q);
        } catch (Exception e) {
        }

        if (cursor == null) return null;

        HashMap<Integer, FriendRequest> list = new HashMap<Integer, FriendRequest>();
        if (cursor.moveToFirst()) {
            int uidIdx = cursor.getColumnIndex("uid");
            int nameIdx = cursor.getColumnIndex("name");
            int leavemsgIdx = cursor.getColumnIndex("leavemsg");
            int hasHandleIdx = cursor.getColumnIndex("hasHandled");
            int isReadedIdx = cursor.getColumnIndex("isReaded");
            int typeIdx = cursor.getColumnIndex("type");
            int hasShownIdx = cursor.getColumnIndex("hasShown");
            int weightIdx = cursor.getColumnIndex("weight");
            int timestampIdx = cursor.getColumnIndex("timestamp");
            int needShowIdx = cursor.getColumnIndex("need_show");
            int extraIdx = cursor.getColumnIndex("extra");
            do {
                FriendRequest item = new FriendRequest();
                item.uid = cursor.getInt(uidIdx);
                item.name = cursor.getString(nameIdx);
                item.leaveMsg = cursor.getString(leavemsgIdx);
                item.hasHandled = cursor.getInt(hasHandleIdx);
                item.isReaded = cursor.getInt(isReadedIdx);
                item.type = cursor.getInt(typeIdx);
                item.hasShown = cursor.getInt(hasShownIdx) == 1;
                item.weight = cursor.getInt(weightIdx);
                item.timestamp = cursor.getLong(timestampIdx);
                item.needShow = cursor.getInt(needShowIdx) == 1;
                item.extra = cursor.getString(extraIdx);
                list.put(item.uid, item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * If more than one row matches, the first row in the provider's default order is returned.
     * Returns null when nothing matches, context is null or the query fails.
     */
    public static FriendRequest getByUid(Context context, int uid) {
        if (context == null) return null;
        Cursor cursor = null;
        try {
            String selection = "uid = ? ";
            String[] selectionArgs = {String.valueOf(uid)};
            cursor = context.getContentResolver().query(FriendRequestProvider.CONTENT_URI, null, selection, selectionArgs, null);
        } catch (Exception e) {

        }

        if (cursor == null) return null;
        FriendRequest item = null;
        if (cursor.moveToFirst()) {
            item = readFromCursor(cursor);
        }
        cursor.close();
        return item;
    }

    /**
     * Counts type 6 rows whose timestamp lies in [min, max], inclusive at both ends. For example,
     * min=100 and max=200 also counts rows stamped exactly 100 or 200. Only _id is projected
     * because only getCount is used. Returns 0 on a null context or failed query.
     */
    public static int countByTimeRange(Context context, long min, long max) {
        if (context == null) return 0;
        Cursor cursor = null;
        try {
            String selection = "type = ?  AND timestamp >= ? AND timestamp <= ? ";
            String[] selectionArgs = {String.valueOf(6),
                    String.valueOf(min), String.valueOf(max)};
            cursor = context.getContentResolver().query(FriendRequestProvider.CONTENT_URI, new String[] {"_id"}, selection, selectionArgs, null);
        } catch (Exception e) {

        }

        if (cursor == null) return 0;
        int size = cursor.getCount();
        cursor.close();
        return size;
    }

    /**
     * Counts type 6 rows whose hasHandled is 0, using getCount on an _id-only projection. Returns
     * 0 on a null context or failed query.
     */
    public static int countHandledPending(Context context) {
        if (context == null) return 0;
        Cursor cursor = null;
        try {
            String selection = "type = ?  AND hasHandled == ? ";
            String[] selectionArgs = {String.valueOf(6),
                    String.valueOf(0)};
            cursor = context.getContentResolver().query(FriendRequestProvider.CONTENT_URI, new String[] {"_id"}, selection, selectionArgs, null);
        } catch (Exception e) {

        }

        if (cursor == null) return 0;
        int size = cursor.getCount();
        cursor.close();
        return size;
    }

    // type为3或1且need_show为0的最新一条，返回其_id，没有则返回-1
    public static int getLatestVisibleId(Context context) {
        if (context == null) return -1;
        Cursor cursor = null;
        try {
            String sortOrder = "_id DESC";
            String selection = "(type = ? OR type = ? ) AND need_show == ? ";
            String[] selectionArgs = {String.valueOf(3),
                    String.valueOf(1),
                    String.valueOf(0)};
            cursor = context.getContentResolver().query(FriendRequestProvider.CONTENT_URI, new String[]{"_id"}, selection, selectionArgs, sortOrder);
        } catch (Exception e) {

        }

        // The same -1 is returned for a null context, a failed query and an empty result.
        if (cursor == null) return -1;
        int id = -1;
        if (cursor.moveToFirst()) {
            id = cursor.getInt(cursor.getColumnIndex("_id"));
        }
        cursor.close();
        return id;
    }

    /**
     * Uses the same filter and order as getLatestVisibleId (type 3 or 1, need_show 0, highest _id
     * first) but returns full rows. The list is created before the null checks, so a null context
     * or failed query yields an empty list, whereas getAll returns null in those cases.
     */
    public static List<FriendRequest> getVisibleList(Context context) {
        List<FriendRequest> list = new ArrayList<FriendRequest>();
        if (context == null) return list;
        Cursor cursor = null;
        try {
            String sortOrder = "_id DESC";
            String selection = "(type = ? OR type = ? ) AND need_show == ? ";
            String[] selectionArgs = {String.valueOf(3),
                                                String.valueOf(1),
                                                String.valueOf(0)};
            cursor = context.getContentResolver().query(FriendRequestProvider.CONTENT_URI, null, selection, selectionArgs, sortOrder);
        } catch (Exception e) {

        }

        if (cursor == null) return list;

        // moveToFirst guards the do-while loop, so an empty cursor adds nothing. The column
        // indexes are resolved once for all rows.
        if (cursor.moveToFirst()) {
            int uidIdx = cursor.getColumnIndex("uid");
            int nameIdx = cursor.getColumnIndex("name");
            int leavemsgIdx = cursor.getColumnIndex("leavemsg");
            int hasHandleIdx = cursor.getColumnIndex("hasHandled");
            int isReadedIdx = cursor.getColumnIndex("isReaded");
            int typeIdx = cursor.getColumnIndex("type");
            int hasShownIdx = cursor.getColumnIndex("hasShown");
            int weightIdx = cursor.getColumnIndex("weight");
            int timestampIdx = cursor.getColumnIndex("timestamp");
            int needShowIdx = cursor.getColumnIndex("need_show");
            int extraIdx = cursor.getColumnIndex("extra");
            do {
                FriendRequest item = new FriendRequest();
                item.uid = cursor.getInt(uidIdx);
                item.name = cursor.getString(nameIdx);
                item.leaveMsg = cursor.getString(leavemsgIdx);
                item.hasHandled = cursor.getInt(hasHandleIdx);
                item.isReaded = cursor.getInt(isReadedIdx);
                item.type = cursor.getInt(typeIdx);
                item.hasShown = cursor.getInt(hasShownIdx) == 1;
                item.weight = cursor.getInt(weightIdx);
                item.timestamp = cursor.getLong(timestampIdx);
                item.needShow = cursor.getInt(needShowIdx) == 1;
                item.extra = cursor.getString(extraIdx);
                list.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    // 未读的type为0的请求数量
    public static int countUnread(Context context) {
        if (context == null) return 0;
        Cursor cursor = null;
        try {
            // The filter values are written inline rather than passed as args. The count comes
            // from getCount over a full-column projection.
            String selection = "isReaded = 0 AND type = 0";
            cursor = context.getContentResolver().query(FriendRequestProvider.CONTENT_URI, null, selection, null, null);
        } catch (Exception e) {

        }

        if (cursor == null) return 0;
        int size = cursor.getCount();
        cursor.close();
        return size;
    }

    // 未读并且need_show为1的请求数量
    public static int countUnreadWithShown(Context context) {
        if (context == null) return 0;
        Cursor cursor = null;
        try {
            String selection = "isReaded = 0 AND need_show = 1 ";
            // Unlike the other counters, this one asks the provider for COUNT(_id) so that a
            // single aggregate row comes back, instead of counting returned rows.
            cursor = context.getContentResolver().query(FriendRequestProvider.CONTENT_URI, new String[] {"COUNT(_id)"}, selection, null, null);
        } catch (Exception e) {

        }

        if (cursor == null) return 0;
        int totalMsgs = 0;
        if (cursor.moveToFirst()) {
            // select count(xxx) 只会返回一项数据，所以这里用0
            totalMsgs = cursor.getInt(0);
        }
        cursor.close();
        return totalMsgs;
    }

    /**
     * Counts unread rows with need_show 1 whose type is 3, 1, 7 or 6. These are the same four
     * types that showRequestNotice groups into one case.
     */
    public static int countUnreadVisible(Context context) {
        if (context == null) return 0;
        Cursor cursor = null;
        try {
            String selection = "isReaded = 0 AND need_show = 1 AND (type = 3 OR type = 1 OR type = 7 OR type = 6)";
            cursor = context.getContentResolver().query(FriendRequestProvider.CONTENT_URI, null, selection, null, null);
        } catch (Exception e) {

        }

        if (cursor == null) return 0;
        int size = cursor.getCount();
        cursor.close();
        return size;
    }

    /**
     * Sets isReaded to 1 only on rows where it is 0, so rows already read are not rewritten.
     * Update failures are swallowed.
     */
    public static void markAllRead(Context context) {
        ContentValues values = new ContentValues();
        values.put("isReaded", 1);
        try {
            context.getContentResolver().update(FriendRequestProvider.CONTENT_URI,
                    values, "isReaded = ?",
                    new String[] {
                            String.valueOf(0)
                    });
        } catch (Exception e) {

        }
    }

    /**
     * Works like markAllRead but is limited to type 6 rows that are still unread.
     */
    public static void markType6Read(Context context) {
        ContentValues values = new ContentValues();
        values.put("isReaded", 1);
        try {
            context.getContentResolver().update(FriendRequestProvider.CONTENT_URI,
                    values, "type = ? AND isReaded = ?",
                    new String[] {
                            String.valueOf(6), "0"
                    });
        } catch (Exception e) {

        }

    }

    /**
     * Sets hasShown to 1 on every row with hasHandled 1, whatever its read state.
     */
    public static void markAllShown(Context context) {
        ContentValues values = new ContentValues();
        values.put("hasShown", 1);
        try {
            context.getContentResolver().update(FriendRequestProvider.CONTENT_URI,
                    values, "hasHandled = ?",
                    new String[] {
                            String.valueOf(1)
                    });
        } catch (Exception e) {

        }

    }

    /**
     * Marks handled but unread rows as read. Afterwards, getAll places those rows in its trailing
     * group.
     */
    public static void markHandledRead(Context context) {
        ContentValues values = new ContentValues();
        values.put("isReaded", 1);
        try {
            context.getContentResolver().update(FriendRequestProvider.CONTENT_URI,
                    values, "hasHandled = ? AND isReaded = ?",
                    new String[] {
                            String.valueOf(1),
                            String.valueOf(0)
                    });
        } catch (Exception e) {

        }
    }

    /**
     * Writes one row through a single-operation applyBatch on the provider authority string.
     * hasShown and weight are not written here, unlike in insertOrReplace. Remote, batch and SQL
     * exceptions are printed and dropped, and nothing tells the caller.
     */
    public static void insert(Context context, FriendRequest req) {
        if (context == null) return;

        ArrayList<ContentProviderOperation> cpo = new ArrayList<ContentProviderOperation>();

        cpo.add(ContentProviderOperation
                .newInsert(FriendRequestProvider.CONTENT_URI)
                .withValue("uid", req.uid)
                .withValue("name", req.name)
                .withValue("leavemsg", req.leaveMsg)
                .withValue("hasHandled", req.hasHandled)
                .withValue("isReaded", req.isReaded)
                .withValue("type", req.type)
                .withValue("timestamp", req.timestamp)
                .withValue("need_show", req.needShow)
                .withValue("extra", req.extra)
                .build());

        try {
            context.getContentResolver().applyBatch("sg.bigo.provider.friendrequest", cpo);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets hasHandled on every row for uid and returns true if at least one row changed. When
     * needRead is true, it resets isReaded to 0, which makes the row unread again. A thrown update
     * leaves affectCount at 0, so both failure and no match return false.
     */
    public static boolean updateHandled(Context context, int uid, int handle, boolean needRead) {
        if (context == null) return false;
        ContentValues cv = new ContentValues();
        cv.put("hasHandled", handle);
        if (needRead) {
            cv.put("isReaded", 0);
        }
        int affectCount = 0;
        try {
            affectCount = context.getContentResolver().update(FriendRequestProvider.CONTENT_URI, cv,
                    "uid=?", new String[] {
                            String.valueOf(uid)
                    });
        } catch (Exception e) {

        }
        if (affectCount <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Overwrites the columns of rows matching req.uid. hasShown and weight are not included, so
     * they keep their stored values. Returns false when no row changed or the update threw.
     */
    public static boolean update(Context context, FriendRequest req) {
        if (context == null) return false;
        ContentValues values = new ContentValues();
        values.put("uid", req.uid);
        values.put("name", req.name);
        values.put("leavemsg", req.leaveMsg);
        values.put("hasHandled", req.hasHandled);
        values.put("isReaded", req.isReaded);
        values.put("type", req.type);
        // Skipping timestamp for hasHandled 3 or 1 keeps the stored value. For example, a row with
        // hasHandled 1 keeps its old timestamp even if req.timestamp is newer, so its place in
        // timestamp-ordered lists does not move.
        if (req.hasHandled != 3
                && req.hasHandled != 1) {
            values.put("timestamp", req.timestamp);
        }
        values.put("need_show", req.needShow);
        values.put("extra", req.extra);
        int affectCount = 0;
        try {
            affectCount = context.getContentResolver().update(FriendRequestProvider.CONTENT_URI, values,
                    "uid=?", new String[] {
                            String.valueOf(req.uid)
                    });
        } catch (Exception e) {

        }
        if (affectCount <= 0) {
            return false;
        }
        return true;
    }

    /**
     * The newest need_show=1 rows are read before deleting, because the chat 20000 entry is
     * derived from them. If the deleted uid was the only such row, the whole chat and its history go; if the
     * deleted uid was the newest, only the chat preview is blanked.
     */
    public static void deleteByUid(Context context, int uid) {
        if (context == null) return;
        Cursor cursor = null;
        try {
            String selection = "need_show = 1 ";
            // LIMIT is appended to the sort order, so at most two rows come back. Two rows are
            // enough to tell whether the newest need_show=1 row is the only one.
            String orderBy = "timestamp DESC LIMIT 2";
            cursor = context.getContentResolver().query(FriendRequestProvider.CONTENT_URI, null, selection, null, orderBy);
        } catch (Exception e) {

        }

        FriendRequest firstItem = null;
        boolean isOnly = false;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                firstItem = readFromCursor(cursor);
            }
            // isOnly is true only when the single need_show=1 row listed belongs to this uid.
            isOnly = firstItem != null && firstItem.uid == uid && !cursor.moveToNext();
            cursor.close();
        }

        // This is true whenever the newest need_show=1 row belongs to uid, even if other rows
        // exist. For example, with rows for uid 7 (newest) and uid 5, deleting 7 gives isOnly
        // false and this true, so only the preview is blanked. Deleting 5 leaves chat 20000
        // untouched.
        boolean shouldUpdateRecentMsg = firstItem != null && firstItem.uid == uid;

        int affectCount = context.getContentResolver().delete(FriendRequestProvider.CONTENT_URI,
                "uid=?", new String[] {
                        String.valueOf(uid)
                });
        // A zero delete count is only logged, and chat 20000 is left as it is.
        if (affectCount == 0) {
            BigoLog.error("FriendRequestUtils", "no record");
        } else {
            // isOnly holds only when the deleted uid was the single need_show=1 row, so the whole
            // chat is dropped only then.
            if (isOnly) {
                ChatUtils.deleteChat(context, 20000L);
                context.getContentResolver().delete(HistoryProvider.messagesUri, "chat_id = 20000", null);
            } else {
                if (shouldUpdateRecentMsg) {
                    ContentValues cv = new ContentValues();
                    cv.put("content", "");
                    // Blanks content on every message with chat_id 20000, not only the newest one.
                    context.getContentResolver().update(HistoryProvider.messagesUri, cv, "chat_id = 20000", null);
                }
            }
        }
    }

    /**
     * A null selection deletes every row, and the returned count is logged.
     */
    public static void deleteAll(Context context) {
        if (context == null) return;
        BigoLog.debug("FriendRequestUtils", "delete " + context.getContentResolver().delete(FriendRequestProvider.CONTENT_URI, null, null) + " friend requests");
    }

    /**
     * Unlike insert, this also writes hasShown and weight. It adds the __sql_insert_or_replace__
     * value that the provider reads as the insert-or-replace switch. Exceptions are printed and
     * dropped, as in insert.
     */
    public static void insertOrReplace(Context context, FriendRequest req) {
        if (context == null) return;
        ArrayList<ContentProviderOperation> cpo = new ArrayList<ContentProviderOperation>();
        cpo.add(ContentProviderOperation
                .newInsert(FriendRequestProvider.CONTENT_URI)
                .withValue("uid", req.uid)
                .withValue("name", req.name)
                .withValue("leavemsg", req.leaveMsg)
                .withValue("hasHandled", req.hasHandled)
                .withValue("isReaded", req.isReaded)
                .withValue("type", req.type)
                .withValue("timestamp", req.timestamp)
                .withValue("need_show", req.needShow)
                .withValue("hasShown", req.hasShown)
                .withValue("weight", req.weight)
                .withValue("extra", req.extra)
                .withValue("__sql_insert_or_replace__", true) // 这里表示是否为insert or replace
                .build());

        try {
            context.getContentResolver().applyBatch("sg.bigo.provider.friendrequest", cpo);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns without calling the provider when context is null or the collection is null or
     * empty. Otherwise it fills an array sized from the collection up front, using the same
     * columns and flag as insertOrReplace, and hands the whole array to one bulkInsert call. Any
     * exception is swallowed, so nothing reports how many rows were written.
     */
    public static void bulkInsertOrReplace(Context context, Collection<FriendRequest> requests) {
        if (context == null) return;
        if (requests == null || requests.isEmpty()) return;

        ContentValues[] insertValues = new ContentValues[requests.size()];
        int index = 0;
        for (FriendRequest req : requests) {
            ContentValues cv = new ContentValues();
            cv.put("uid", req.uid);
            cv.put("name", req.name);
            cv.put("leavemsg", req.leaveMsg);
            cv.put("hasHandled", req.hasHandled);
            cv.put("isReaded", req.isReaded);
            cv.put("type", req.type);
            cv.put("timestamp", req.timestamp);
            cv.put("need_show", req.needShow);
            cv.put("hasShown", req.hasShown);
            cv.put("weight", req.weight);
            cv.put("extra", req.extra);
            cv.put("__sql_insert_or_replace__", true); // 这里表示是否为insert or
                                                       // replace
            insertValues[index] = cv;
            index++;
        }

        try {
            context.getContentResolver().bulkInsert(FriendRequestProvider.CONTENT_URI, insertValues);
        } catch (Exception e) {

        }

    }

    /**
     * Collects the uids of type 3 rows with hasHandled 1 into a set, so duplicate uids collapse
     * into one entry. A failed query gives an empty set.
     */
    public static HashSet<Integer> getHandledUids(Context context) {
        Cursor cursor = null;
        try {
            String selection = "hasHandled=1 and type=3";
            cursor = context.getContentResolver().query(FriendRequestProvider.CONTENT_URI, new String[] {
                    "uid"
            }, selection, null, null);
        } catch (Exception e) {

        }
        HashSet<Integer> result = new HashSet<Integer>();

        if (cursor != null && cursor.moveToFirst()) {
            int idx = cursor.getColumnIndex("uid");
            do {
                result.add(cursor.getInt(idx));
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return result;
    }

    /**
     * Returns the need_show=1 row with the greatest timestamp, or null if there is none or the
     * query fails. LIMIT 1 is carried on the sort order string, as in deleteByUid.
     */
    public static FriendRequest getLatest(Context context) {
        Cursor cursor = null;
        try {
            String selection = "need_show = 1";
            String orderBy = "timestamp DESC LIMIT 1";
            cursor = context.getContentResolver().query(FriendRequestProvider.CONTENT_URI, null, selection, null, orderBy);
        } catch (Exception e) {

        }

        if (cursor == null) return null;
        FriendRequest item = null;
        if (cursor.moveToFirst()) {
            item = readFromCursor(cursor);
        }
        cursor.close();
        return item;
    }

    /**
     * Builds the chat 20000 preview only when that chat does not exist yet. If it exists, the
     * method returns at once and the preview is not refreshed. The text depends on the type of the
     * newest need_show=1 row from getLatest.
     */
    public static void showRequestNotice(Context context) {
        if (ChatUtils.getChat(context, 20000L) != null) {
            return;
        }
        FriendRequest lastReq = FriendRequestUtils.getLatest(context);
        if (lastReq == null) {
            return;
        }

        String content = "";
        switch (lastReq.type) {
            case 0:
                // countUnread counts every unread type 0 row, not just lastReq. For example, 3
                // unread rows give the multi-request string with 3, while a count of 1 or 0 falls
                // back to naming lastReq. A hasHandled value other than 0 or 1 leaves content
                // empty.
                if (lastReq.hasHandled == 0) {
                    int count = FriendRequestUtils.countUnread(context);
                    if (count > 1) {
                        content = context.getString(R.string.msg_multi_buddy_request, count);
                    } else {
                        content = context.getString(R.string.msg_add_buddy_request, lastReq.name);
                    }
                } else if (lastReq.hasHandled == 1) {
                    // on auto add buddy request
                    content = context.getString(R.string.msg_add_buddy_auto, lastReq.name);
                }
                break;

            case 7:
            case 6:
            case 1:
            case 3:
                // These four types share one counter. A count of zero leaves content empty, but
                // the message is still written below, as it is for any type not listed.
                int unreadCount = FriendRequestUtils.countUnreadVisible(context);
                if (unreadCount >= 1) {
                    content = context.getString(R.string.msg_multi_buddy_recommend, unreadCount);
                }
                break;
        }

        YYMessage msg = YYMessage.createFromTextOrNull("");
        msg.uid = 20000;
        msg.chatId = 20000L;
        // The current millisecond time is cast to int, which keeps only its low 32 bits, so seq
        // can be negative.
        msg.seq = (int) System.currentTimeMillis();
        msg.direction = 1;
        msg.content = content;
        msg.time = System.currentTimeMillis();
        // totalMsgs counts unread need_show=1 rows of any type, which can differ from the counters
        // used for the text. status becomes 8 when that count is positive and 7 otherwise.
        msg.totalMsgs = FriendRequestUtils.countUnreadWithShown(context);
        msg.status = msg.totalMsgs > 0 ? 8 : 7;
        // The chat is created if it is missing before the message is replaced into it.
        ChatUtils.getOrCreateChat(context, msg.chatId, msg.uid);
        MessageDbUtils.replaceMessage(context, msg);
    }

}
