/*
 * Reads and writes the app's own call log through the content provider behind CallLogProvider, and
 * for rows whose type is 3 also deletes matching rows in the platform call log. The static methods
 * turn cursor rows into CallLogRecord objects and run single queries, counts, updates and deletes.
 * Many of them swallow provider exceptions and return 0, false, null or do nothing. The singleton
 * part watches HEAD_CALLS_URI with a ContentObserver and reloads a list of per-caller summaries on
 * a background AsyncTask each time it fires. It passes each result to listeners on the main
 * thread, and loading starts only once getInstance finds a non-null ContactDatabase.getContext().
 */
package com.yy.iheima.content;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.CallLog;
import android.text.TextUtils;

import com.yy.iheima.calllog.CallLogSummary;
import com.yy.iheima.content.db.ContactDatabase;
import com.yy.iheima.datatypes.CallLogRecord;
import com.yy.iheima.util.BigoLog;
import com.yy.sdk.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sg.bigo.content.CallLogProvider;

public class CallLogHelper {
    /**
     * Cursor positions used by readRecordByIndex on the HEAD_CALLS_URI result; each value equals
     * its suffix, 0 through 25.
     */
    public static final int COLUMN_0 = 0;
    public static final int COLUMN_1 = 1;
    public static final int COLUMN_10 = 10;
    public static final int COLUMN_11 = 11;
    public static final int COLUMN_12 = 12;
    public static final int COLUMN_13 = 13;
    public static final int COLUMN_14 = 14;
    public static final int COLUMN_15 = 15;
    public static final int COLUMN_16 = 16;
    public static final int COLUMN_17 = 17;
    public static final int COLUMN_18 = 18;
    public static final int COLUMN_19 = 19;
    public static final int COLUMN_2 = 2;
    public static final int COLUMN_20 = 20;
    public static final int COLUMN_21 = 21;
    public static final int COLUMN_22 = 22;
    public static final int COLUMN_23 = 23;
    public static final int COLUMN_24 = 24;
    public static final int COLUMN_25 = 25;
    public static final int COLUMN_3 = 3;
    public static final int COLUMN_4 = 4;
    public static final int COLUMN_5 = 5;
    public static final int COLUMN_6 = 6;
    public static final int COLUMN_7 = 7;
    public static final int COLUMN_8 = 8;
    public static final int COLUMN_9 = 9;

    /**
     * Builds a record from a plain CALLS_URI row by looking each column up by name, so column
     * order does not matter; name, remark, contact and count fields are not read here and keep
     * their defaults.
     */
    public static CallLogRecord readRecordByColumnName(Cursor cursor) {
        CallLogRecord record = new CallLogRecord();
        record.id = cursor.getLong(cursor.getColumnIndex("_id"));
        record.type = cursor.getInt(cursor.getColumnIndex("type"));
        record.direction = cursor.getInt(cursor.getColumnIndex("direction"));
        record.date = cursor.getLong(cursor.getColumnIndex("date"));
        record.duration = cursor.getInt(cursor.getColumnIndex("duration"));
        // is_read is stored as an integer; only exactly 1 counts as read.
        boolean z = cursor.getInt(cursor.getColumnIndex("is_read")) == 1;
        record.isRead = z;
        record.endReason = cursor.getInt(cursor.getColumnIndex("end_reason"));
        record.uid = cursor.getInt(cursor.getColumnIndex("uid"));
        record.chatId = cursor.getLong(cursor.getColumnIndex("chat_id"));
        record.seq = cursor.getInt(cursor.getColumnIndex("seq"));
        record.network = cursor.getInt(cursor.getColumnIndex("network"));
        record.trafficStat = cursor.getLong(cursor.getColumnIndex("traffic_stat"));
        record.cbBillId = cursor.getString(cursor.getColumnIndex("cb_bill_id"));
        record.cbFormatPhone = cursor.getString(cursor.getColumnIndex("cb_format_phone"));
        record.phone = cursor.getString(cursor.getColumnIndex("phone"));
        record.isPutTop = 0;
        // Rows saved without a chat id but with a uid get one derived from the uid via
        // ChatUtils.toUnsignedLong, so later per-chat counts and marks can match them.
        if (record.chatId == 0 && record.uid != 0) {
            record.chatId = ChatUtils.toUnsignedLong(record.uid);
        }
        return record;
    }

    /**
     * Builds a record from a HEAD_CALLS_URI row by fixed position, which also carries joined
     * contact columns and a per-row count; any change to that query's column order must be
     * mirrored here.
     */
    public static CallLogRecord readRecordByIndex(Cursor cursor) {
        boolean z = true;
        CallLogRecord record = new CallLogRecord();
        record.id = cursor.getLong(0);
        record.type = cursor.getInt(1);
        record.direction = cursor.getInt(2);
        record.date = cursor.getLong(3);
        record.duration = cursor.getInt(4);
        if (cursor.getInt(5) != 1) {
            z = false;
        }
        record.isRead = z;
        record.endReason = cursor.getInt(6);
        record.uid = cursor.getInt(7);
        record.chatId = cursor.getLong(8);
        record.seq = cursor.getInt(9);
        record.network = cursor.getInt(10);
        record.trafficStat = cursor.getLong(11);
        record.cbBillId = cursor.getString(12);
        record.name = cursor.getString(13);
        record.headIconUrl = cursor.getString(14);
        // The reads are not in column order: remark is at 15 and cb_format_phone at 16.
        record.cbFormatPhone = cursor.getString(16);
        record.gender = cursor.getString(17);
        record.remark = cursor.getString(15);
        record.contactId = cursor.getLong(COLUMN_18);
        record.phoneType = cursor.getInt(19);
        record.phoneTypeLabel = cursor.getString(20);
        record.lookupKey = cursor.getString(21);
        record.phone = cursor.getString(22);
        // When the phone at 22 is null or empty, the value at 25 is used instead.
        if (TextUtils.isEmpty(record.phone)) {
            record.phone = cursor.getString(25);
        }
        record.count = cursor.getInt(23);
        record.isPutTop = 0;
        // Same uid-to-chat-id fallback as in readRecordByColumnName.
        if (record.chatId == 0 && record.uid != 0) {
            record.chatId = ChatUtils.toUnsignedLong(record.uid);
        }
        return record;
    }

    /**
     * Inserts one row as a single-operation batch so the new row's URI comes back. With a null
     * context nothing happens and record.id is left as it was.
     */
    public static void insertCallLog(Context context, CallLogRecord record) throws RemoteException, OperationApplicationException {
        if (context != null) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            operations.add(ContentProviderOperation.newInsert(CallLogProvider.CALLS_URI).withValue("type", Integer.valueOf(record.type)).withValue("direction", Integer.valueOf(record.direction)).withValue("date", Long.valueOf(record.date)).withValue("duration", Integer.valueOf(record.duration)).withValue("is_read", Integer.valueOf(record.isRead ? 1 : 0)).withValue("end_reason", Integer.valueOf(record.endReason)).withValue("uid", Integer.valueOf(record.uid)).withValue("chat_id", Long.valueOf(record.chatId)).withValue("seq", Integer.valueOf(record.seq)).withValue("network", Integer.valueOf(record.network)).withValue("traffic_stat", Long.valueOf(record.trafficStat)).withValue("cb_bill_id", record.cbBillId).withValue("cb_format_phone", record.cbFormatPhone).withValue("is_put_top", Integer.valueOf(record.isPutTop)).withValue("phone", record.phone).build());
            try {
                // The id at the end of the returned URI is written back into record.id; if the
                // batch fails, the exception is dropped and the id stays unchanged.
                record.id = ContentUris.parseId(context.getContentResolver().applyBatch("sg.bigo.provider.calllog", operations)[0].uri);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Writes all records in one bulkInsert with the same columns as insertCallLog. The new row ids
     * are not written back to the records, and any failure is dropped.
     */
    public static void bulkInsertCallLogs(Context context, List<CallLogRecord> entryList) {
        // Starts at -1 because it is incremented before use, so the first record lands at index 0.
        int i = -1;
        ContentValues[] values = new ContentValues[entryList.size()];
        for (CallLogRecord entry : entryList) {
            i++;
            values[i] = new ContentValues();
            values[i].put("type", Integer.valueOf(entry.type));
            values[i].put("direction", Integer.valueOf(entry.direction));
            values[i].put("date", Long.valueOf(entry.date));
            values[i].put("duration", Integer.valueOf(entry.duration));
            values[i].put("is_read", Integer.valueOf(entry.isRead ? 1 : 0));
            values[i].put("end_reason", Integer.valueOf(entry.endReason));
            values[i].put("uid", Integer.valueOf(entry.uid));
            values[i].put("chat_id", Long.valueOf(entry.chatId));
            values[i].put("seq", Integer.valueOf(entry.seq));
            values[i].put("network", Integer.valueOf(entry.network));
            values[i].put("traffic_stat", Long.valueOf(entry.trafficStat));
            values[i].put("cb_bill_id", entry.cbBillId);
            values[i].put("cb_format_phone", entry.cbFormatPhone);
            values[i].put("is_put_top", Integer.valueOf(entry.isPutTop));
            values[i].put("phone", entry.phone);
        }
        try {
            context.getContentResolver().bulkInsert(CallLogProvider.CALLS_URI, values);
        } catch (Exception e) {
        }
    }

    /**
     * Updates the row with record.id. The chat id or formatted phone check throws
     * IllegalArgumentException before any provider work. Unlike insertCallLog, phone is not in the
     * update, so the stored phone is kept.
     */
    public static void updateCallLog(Context context, CallLogRecord record) throws RemoteException, OperationApplicationException {
        if (context != null) {
            if (record.chatId == 0 && TextUtils.isEmpty(record.cbFormatPhone)) {
                throw new IllegalArgumentException("chat id  or phone number should not be 0");
            }
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            operations.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(CallLogProvider.CALLS_PREFIX_URI, record.id)).withValue("type", Integer.valueOf(record.type)).withValue("direction", Integer.valueOf(record.direction)).withValue("date", Long.valueOf(record.date)).withValue("duration", Integer.valueOf(record.duration)).withValue("is_read", Integer.valueOf(record.isRead ? 1 : 0)).withValue("end_reason", Integer.valueOf(record.endReason)).withValue("uid", Integer.valueOf(record.uid)).withValue("chat_id", Long.valueOf(record.chatId)).withValue("seq", Integer.valueOf(record.seq)).withValue("network", Integer.valueOf(record.network)).withValue("traffic_stat", Long.valueOf(record.trafficStat)).withValue("cb_bill_id", record.cbBillId).withValue("cb_format_phone", record.cbFormatPhone).withValue("is_put_top", Integer.valueOf(record.isPutTop)).build());
            try {
                context.getContentResolver().applyBatch("sg.bigo.provider.calllog", operations);
            } catch (Exception e) {
            }
        }
    }

    /**
     * True when at least one row has this cb_bill_id; a failed query gives false.
     */
    public static boolean existsByBillId(Context context, String billId) {
        boolean z = true;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CallLogProvider.CALLS_URI, null, "cb_bill_id = ? ", new String[]{billId}, null);
        } catch (Exception e) {
        }
        if (cursor == null || cursor.getCount() == 0) {
            z = false;
        }
        if (cursor != null) {
            cursor.close();
        }
        return z;
    }

    /**
     * Looks only at the five newest rows by _id with end_reason 6 for this uid, and returns true
     * if any of them has the given seq. An older matching row is not found.
     */
    public static boolean hasMissedCallWithSeq(Context context, int uid, int seq) {
        Cursor cursor = null;
        boolean z = false;
        try {
            cursor = context.getContentResolver().query(CallLogProvider.CALLS_URI, null, "end_reason = ? AND uid = ?", new String[]{String.valueOf(6), String.valueOf(uid)}, "_id DESC limit 5");
        } catch (Exception e) {
        }
        if (cursor != null && !cursor.isAfterLast()) {
            while (cursor.moveToNext()) {
                if (readRecordByColumnName(cursor).seq == seq) {
                    z = true;
                    break;
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return z;
    }

    /**
     * Deletes the row with record.id, after the same chat id or phone check as updateCallLog. For
     * type 3 it then also removes the platform call log row named by cbBillId.
     */
    public static void deleteCallLog(Context context, CallLogRecord record) {
        if (context != null) {
            if (record.chatId == 0 && TextUtils.isEmpty(record.cbFormatPhone)) {
                throw new IllegalArgumentException("chat id  or phone number should not be 0");
            }
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            operations.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(CallLogProvider.CALLS_PREFIX_URI, record.id)).build());
            try {
                context.getContentResolver().applyBatch("sg.bigo.provider.calllog", operations);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e2) {
                e2.printStackTrace();
            }
            // Runs even if the delete above failed, since those failures are only printed.
            if (record.type == 3) {
                deleteSystemCallLog(context, record.cbBillId);
            }
        }
    }

    /**
     * Treats cbBillId as an _id in CallLog.Calls and deletes that single row. An empty id does
     * nothing. A count other than 1 is only logged, and exceptions are dropped.
     */
    public static void deleteSystemCallLog(Context context, String cbBillId) {
        if (context != null && !TextUtils.isEmpty(cbBillId)) {
            BigoLog.info("mark", "deleting syscall :" + cbBillId);
            try {
                if (context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, "_id=?", new String[]{cbBillId}) != 1) {
                    Logger.d("lorlator-app", "deleteCallLog fail:" + cbBillId);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Phone deletion runs first because it has to read the cb_bill_id of type 3 rows before they
     * go. Deleting by chat id first would remove those rows and their platform entries would
     * remain.
     */
    public static void deleteCallLogs(Context context, long chatId, String phone) {
        if (context != null) {
            deleteByPhone(context, phone);
            if (chatId != 0) {
                deleteByChatId(context, chatId);
            }
        }
    }

    /**
     * Removes every row for the chat; a zero chat id throws, which deleteCallLogs avoids by
     * checking first.
     */
    private static void deleteByChatId(Context context, long chatId) {
        if (context != null) {
            if (chatId == 0) {
                throw new IllegalArgumentException("chat id should not be 0");
            }
            try {
                context.getContentResolver().delete(CallLogProvider.CALLS_URI, "chat_id = ?", new String[]{String.valueOf(chatId)});
            } catch (Exception e) {
            }
        }
    }

    /**
     * Removes every row with this formatted phone; a null or empty phone does nothing.
     */
    private static void deleteByFormatPhone(Context context, String formatPhone) {
        if (context != null && !TextUtils.isEmpty(formatPhone)) {
            try {
                context.getContentResolver().delete(CallLogProvider.CALLS_URI, "cb_format_phone=?", new String[]{formatPhone});
            } catch (Exception e) {
            }
        }
    }

    /**
     * Collects the cb_bill_id of type 3 rows for this phone and deletes those ids from
     * CallLog.Calls in one statement. It then deletes the app's own rows for the phone. The second
     * step runs even when no ids were found.
     */
    private static void deleteByPhone(Context context, String phone) {
        if (context != null && !TextUtils.isEmpty(phone)) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(CallLogProvider.CALLS_URI, new String[]{"cb_bill_id"}, "cb_format_phone=? AND type=? ", new String[]{phone, String.valueOf(3)}, null);
            } catch (Exception e) {
            }
            List<String> list = null;
            if (cursor != null) {
                list = new ArrayList<>();
                int idIndex = cursor.getColumnIndex("cb_bill_id");
                while (cursor.moveToNext()) {
                    String id = cursor.getString(idIndex);
                    // Empty ids are skipped so the IN list below has no blank entries.
                    if (!TextUtils.isEmpty(id)) {
                        list.add(id);
                    }
                }
                cursor.close();
            }
            if (!(list == null || list.isEmpty())) {
                // For ids "12" and "15" this builds " IN (12, 15)", so the selection is "_id IN
                // (12, 15)".
                StringBuilder idExpression = new StringBuilder(" IN (");
                int size = list.size();
                int i = 0;
                for (String id2 : list) {
                    idExpression.append(id2);
                    i++;
                    if (i < size) {
                        idExpression.append(", ");
                    }
                }
                idExpression.append(")");
                BigoLog.info("mark", "deleting syscall log:" + idExpression.toString());
                int deletedCount = context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, "_id" + idExpression.toString(), null);
                // A shortfall, for example 1 deleted out of 2, is only logged.
                if (deletedCount != size) {
                    BigoLog.warn("mark", "deleting syscall log fail, expected:" + size + ",actual:" + deletedCount);
                }
            }
            deleteByFormatPhone(context, phone);
        }
    }

    /**
     * Sets the given chat id on the record and inserts it, except when the record has neither a
     * uid nor a formatted phone. In that case it only logs an error and the record is not saved.
     */
    public static void insertWithChatId(Context context, CallLogRecord record, long chatId) throws RemoteException, OperationApplicationException {
        if (record.uid == 0 && TextUtils.isEmpty(record.cbFormatPhone)) {
            BigoLog.error("mark", "insertWithChatId but 0 uid and empty phoneNumber");
        } else {
            record.chatId = chatId;
            insertCallLog(context, record);
        }
    }

    /**
     * Returns the row with this _id, or null when there is none or the query fails.
     */
    public static CallLogRecord getCallLogById(Context context, long id) {
        CallLogRecord callLogRecord = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CallLogProvider.CALLS_URI, null, "_id = ?", new String[]{String.valueOf(id)}, null);
        } catch (Exception e) {
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                callLogRecord = readRecordByColumnName(cursor);
            }
            cursor.close();
        }
        return callLogRecord;
    }

    /**
     * All rows newest first by date. Returns null if the query itself fails and an empty list if
     * there are no rows, so callers must handle both.
     */
    public static List<CallLogRecord> getAllCallLogs(Context context) {
        List<CallLogRecord> list = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CallLogProvider.CALLS_URI, null, null, null, "date DESC");
        } catch (Exception e) {
        }
        if (cursor != null) {
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                list.add(readRecordByColumnName(cursor));
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Counts unread rows whose end_reason is 6 or 104, using a single count(*) column; 0 when the
     * query fails or returns nothing.
     */
    public static int getMissedUnreadCount(Context context) {
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = context.getContentResolver().query(CallLogProvider.CALLS_URI, new String[]{" count (*) AS count "}, "(end_reason = ? OR end_reason = ? ) AND (is_read = 0 )", new String[]{String.valueOf(6), String.valueOf(104)}, null);
        } catch (Exception e) {
        }
        if (cursor != null && cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    /**
     * Counts unread rows for one chat id; 0 on failure.
     */
    public static int getUnreadCountByChatId(Context context, long chatId) {
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = context.getContentResolver().query(CallLogProvider.CALLS_URI, new String[]{" count (*) AS count "}, "is_read = 0 AND chat_id = ? ", new String[]{String.valueOf(chatId)}, null);
        } catch (Exception e) {
        }
        if (cursor != null && cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    /**
     * Counts unread rows that match either the chat id or the formatted phone, so a row matching
     * both is counted once.
     */
    public static int getUnreadCountByChatIdOrPhone(Context context, long chatId, String phone) {
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = context.getContentResolver().query(CallLogProvider.CALLS_URI, new String[]{" count (*) AS count "}, "is_read = 0 AND (chat_id = ? OR cb_format_phone = ? )", new String[]{String.valueOf(chatId), phone}, null);
        } catch (Exception e) {
        }
        if (cursor != null && cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    /**
     * Sets is_read and is_show to 1 on the chat's unread rows.
     */
    public static void markChatRead(Context context, long chatId) {
        ContentValues cv = new ContentValues();
        cv.put("is_read", Integer.valueOf(1));
        cv.put("is_show", Integer.valueOf(1));
        try {
            // The is_read = 0 filter makes the count 0 when all rows are already read, so no
            // change notice is sent and observers do not reload for nothing.
            if (context.getContentResolver().update(CallLogProvider.CALLS_URI, cv, "chat_id = ? AND is_read = 0 ", new String[]{String.valueOf(chatId)}) != 0) {
                context.getContentResolver().notifyChange(CallLogProvider.CALLS_URI, null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same as markChatRead but for the single row with this _id.
     */
    public static void markReadById(Context context, long id) {
        ContentValues cv = new ContentValues();
        cv.put("is_read", Integer.valueOf(1));
        cv.put("is_show", Integer.valueOf(1));
        try {
            if (context.getContentResolver().update(CallLogProvider.CALLS_URI, cv, "_id = ? AND is_read = 0 ", new String[]{String.valueOf(id)}) != 0) {
                context.getContentResolver().notifyChange(CallLogProvider.CALLS_URI, null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Marks every row for the phone read and shown.
     */
    public static void markReadByFormatPhone(Context context, String formatPhone) {
        ContentValues cv = new ContentValues();
        cv.put("is_read", Integer.valueOf(1));
        cv.put("is_show", Integer.valueOf(1));
        try {
            // No is_read filter here, so rows that were already read still count and a notice is
            // sent whenever any row for the phone exists.
            if (context.getContentResolver().update(CallLogProvider.CALLS_URI, cv, "cb_format_phone = ?", new String[]{formatPhone}) != 0) {
                context.getContentResolver().notifyChange(CallLogProvider.CALLS_URI, null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Marks rows matching the phone or the uid. A row matching either one is updated.
     */
    public static void markReadByUidOrPhone(Context context, int uid, String formatPhone) {
        ContentValues cv = new ContentValues();
        cv.put("is_read", Integer.valueOf(1));
        cv.put("is_show", Integer.valueOf(1));
        try {
            if (context.getContentResolver().update(CallLogProvider.CALLS_URI, cv, "cb_format_phone = ? OR uid = ? ", new String[]{formatPhone, String.valueOf(uid)}) != 0) {
                context.getContentResolver().notifyChange(CallLogProvider.CALLS_URI, null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets is_show to 1 without touching is_read, and notifies only if some row was still unshown.
     */
    public static void markAllShown(Context context) {
        ContentValues cv = new ContentValues();
        cv.put("is_show", Integer.valueOf(1));
        try {
            if (context.getContentResolver().update(CallLogProvider.CALLS_URI, cv, "is_show = 0", null) != 0) {
                context.getContentResolver().notifyChange(CallLogProvider.CALLS_URI, null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Unread rows for one formatted phone; returns 0 at once for a null or empty phone without
     * querying.
     */
    public static int getUnreadCountByPhone(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return 0;
        }
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = context.getContentResolver().query(CallLogProvider.CALLS_URI, new String[]{" count (*) AS count "}, "is_read = 0 AND cb_format_phone = ? ", new String[]{phone}, null);
        } catch (Exception e) {
        }
        if (cursor != null && cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    /**
     * Wraps one record with its date, phone and an unread count. A record with a uid counts by
     * chat id, or by chat id or phone when it also has a phone. A record without a uid counts by
     * phone only. Example: uid 0 and phone "" gives 0 without a query.
     */
    public static CallLogSummary buildSummary(Context context, CallLogRecord logRecord) {
        CallLogSummary callLogSummary = new CallLogSummary();
        callLogSummary.record = logRecord;
        callLogSummary.date = logRecord.date;
        if (logRecord.uid != 0) {
            if (!TextUtils.isEmpty(logRecord.cbFormatPhone)) {
                callLogSummary.unreadCount = getUnreadCountByChatIdOrPhone(context, logRecord.chatId, logRecord.cbFormatPhone);
            } else {
                callLogSummary.unreadCount = getUnreadCountByChatId(context, logRecord.chatId);
            }
        } else {
            callLogSummary.unreadCount = getUnreadCountByPhone(context, logRecord.cbFormatPhone);
        }
        callLogSummary.phone = logRecord.cbFormatPhone;
        return callLogSummary;
    }

    /**
     * Newest date among rows of type 3, or 0 when there are none or the query fails; "limit 1"
     * rides on the sort order so only one row comes back.
     */
    public static long getLastSystemCallDate(Context context) {
        Cursor cursor = null;
        long lastDate = 0;
        try {
            cursor = context.getContentResolver().query(CallLogProvider.CALLS_URI, new String[]{"date"}, "type = 3", null, "date DESC limit 1");
        } catch (Exception e) {
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                lastDate = cursor.getLong(cursor.getColumnIndex("date"));
            }
            cursor.close();
        }
        return lastDate;
    }

    /**
     * Bill ids of unread type 3 rows. It never returns null, though the list may hold null ids.
     */
    public static List<String> getUnreadBillIds(Context context) {
        List<String> ret = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CallLogProvider.CALLS_URI, new String[]{"cb_bill_id"}, "type = 3 AND is_read = 0 ", null, null);
        } catch (Exception e) {
        }
        if (cursor != null) {
            int billIdIndex = cursor.getColumnIndex("cb_bill_id");
            while (cursor.moveToNext()) {
                // Unlike deleteByPhone, null or empty ids are kept as they are.
                ret.add(cursor.getString(billIdIndex));
            }
            cursor.close();
        }
        return ret;
    }

    /**
     * With byTop 1, inserts a calls_top row for the uid and phone with date 0. Any other value
     * deletes the matching calls_top rows instead.
     */
    public static void updateCallsTop(Context context, int uid, String fmtPhone, int byTop) {
        if (byTop == 1) {
            ContentValues values = new ContentValues();
            values.put("uid", Integer.valueOf(uid));
            values.put("format_phone", fmtPhone);
            values.put("date", Integer.valueOf(0));
            ContactDatabase.getDatabase().insert("calls_top", null, values);
            return;
        }
        String where = "";
        String[] whereArgs = null;
        // Example: uid 42 and phone "" gives "uid == 42 " with no args. With both absent the where
        // stays empty and nothing is deleted.
        if (uid != 0 && fmtPhone != null && !fmtPhone.isEmpty()) {
            where = String.format("uid == %d or format_phone == ?", new Object[]{Integer.valueOf(uid)});
            whereArgs = new String[]{fmtPhone};
        } else if (uid != 0) {
            where = String.format("uid == %d ", new Object[]{Integer.valueOf(uid)});
        } else if (fmtPhone != null && !fmtPhone.isEmpty()) {
            where = "format_phone == ?";
            whereArgs = new String[]{fmtPhone};
        }
        if (!where.isEmpty()) {
            ContactDatabase.getDatabase().delete("calls_top", where, whereArgs);
        }
    }

    // ---- the loaded call log the screens show: one summary per caller, newest first

    /** Hears each new load of the call log, on the main thread. */
    public interface CallLogListener {
        void onCallLogsLoaded(List<CallLogSummary> logs);
    }

    /**
     * Replaced by getInstance when the database context changes.
     */
    private static CallLogHelper sInstance;

    /**
     * Bound to the main looper, so observer callbacks run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write so a listener can add or remove listeners from inside its own callback while
     * onLoaded is iterating.
     */
    private final CopyOnWriteArrayList<CallLogListener> listeners = new CopyOnWriteArrayList<CallLogListener>();
    private Context context;
    /**
     * Read from any thread; always an unmodifiable list, empty until the first load finishes.
     */
    private volatile List<CallLogSummary> callLogs = Collections.emptyList();
    private volatile boolean loaded;
    /**
     * loading and reloadPending are only read and written while holding this object's lock.
     */
    private boolean loading;
    private boolean reloadPending;

    /**
     * Every change under HEAD_CALLS_URI starts a reload, or queues one if a load is already
     * running.
     */
    private final ContentObserver observer = new ContentObserver(mainHandler) {
        @Override
        public void onChange(boolean selfChange) {
            refresh();
        }
    };

    /** The one loader; the first call after the database is open starts it on the app context. */
    public static synchronized CallLogHelper getInstance() {
        Context db = ContactDatabase.getContext();
        // one per database: a new application (as each test's) opens a new database and gets a new one
        if (sInstance == null || (sInstance.context != null && db != null && sInstance.context != db)) {
            sInstance = new CallLogHelper();
        }
        // The context is null until the database reports one. Until then getInstance returns an
        // object that loads nothing, and refresh returns at once.
        if (sInstance.context == null && db != null) {
            sInstance.init(db);
        }
        return sInstance;
    }

    /**
     * Runs once per object: it keeps the application context, so no activity is held. It registers
     * the observer including descendant URIs, then starts the first load.
     */
    synchronized void init(Context ctx) {
        if (context != null) {
            return;
        }
        context = ctx.getApplicationContext();
        context.getContentResolver().registerContentObserver(CallLogProvider.HEAD_CALLS_URI, true, observer);
        refresh();
    }

    public void addListener(CallLogListener l) {
        // Null and already-added listeners are ignored, so each is called at most once per load.
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeListener(CallLogListener l) {
        listeners.remove(l);
    }

    /** True once the call log was loaded since the start or the last clear. */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Returns the last loaded list, which callers cannot change.
     */
    public List<CallLogSummary> getCallLogs() {
        return callLogs;
    }

    /** Loads the call log anew in the background; a refresh asked for during a load follows it. */
    public void refresh() {
        // Copied once so the background task uses the same context even if the field changes
        // later.
        final Context ctx = context;
        if (ctx == null) {
            return;
        }
        synchronized (this) {
            // While a load runs, further refresh calls just set a flag. Any number of changes
            // during one load lead to a single extra load after it.
            if (loading) {
                reloadPending = true;
                return;
            }
            loading = true;
        }
        // The serial executor runs loads one after another, and onPostExecute delivers each result
        // on the main thread.
        new AsyncTask<Void, Void, List<CallLogSummary>>() {
            @Override
            protected List<CallLogSummary> doInBackground(Void... params) {
                return loadSummaries(ctx);
            }

            @Override
            protected void onPostExecute(List<CallLogSummary> result) {
                onLoaded(result);
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Reads the HEAD_CALLS_URI rows in the provider's order and turns each kept row into a
     * summary. Each kept row costs one more count query through buildSummary. A failed query gives
     * an empty list.
     */
    static List<CallLogSummary> loadSummaries(Context ctx) {
        List<CallLogSummary> result = new ArrayList<CallLogSummary>();
        Cursor cursor = null;
        try {
            cursor = ctx.getContentResolver().query(CallLogProvider.HEAD_CALLS_URI, null, null, null, null);
        } catch (Exception e) {
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                CallLogRecord record = readRecordByIndex(cursor);
                // the first half of the query also groups the calls it can't join into one row
                // with neither uid nor phone: that row stands for no caller
                if (record.uid != 0 || !TextUtils.isEmpty(record.cbFormatPhone)) {
                    result.add(buildSummary(ctx, record));
                }
            }
            cursor.close();
        }
        return result;
    }

    private void onLoaded(List<CallLogSummary> result) {
        // The list is published before loaded is set, so a reader that sees loaded as true also
        // finds that list.
        callLogs = Collections.unmodifiableList(result);
        loaded = true;
        boolean again;
        // The flags are reset under the lock so that a refresh arriving now either queues behind
        // this load or starts a fresh one.
        synchronized (this) {
            loading = false;
            again = reloadPending;
            reloadPending = false;
        }
        for (CallLogListener l : listeners) {
            l.onCallLogsLoaded(callLogs);
        }
        // Runs after the listeners, so they see this result before the queued reload starts.
        if (again) {
            refresh();
        }
    }

    /** Forgets the loaded call log (the table stays), as when the account goes. */
    public void clear() {
        // A load that is already running still publishes its result and sets loaded again when it
        // finishes.
        callLogs = Collections.emptyList();
        loaded = false;
    }
}
