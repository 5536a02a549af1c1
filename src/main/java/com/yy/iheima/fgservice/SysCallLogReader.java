/*
 * Reads the Android system call log through the content resolver. readCallLogs returns up to 200
 * rows newer than a given date, lowest id first, as SysCallLogEntry objects. readCallLogReadStatus
 * looks up the is_read flag for a list of row ids. Query failures are swallowed and yield an empty
 * or partial result rather than an exception.
 */
package com.yy.iheima.fgservice;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.CallLog;

import com.yy.sdk.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SysCallLogReader {
    private static final String LIMIT_CLAUSE = " LIMIT 200 ";

    public static List<SysCallLogEntry> readCallLogs(Context context, long since) {
        Cursor cursor = null;
        ArrayList arrayList = new ArrayList();
        String[] projection = {"_id", "number", "date", "duration", "type"};
        // The is_read column is requested only on API 14 and later; on older devices every entry
        // is reported as read.
        if (Build.VERSION.SDK_INT >= 14) {
            projection = new String[]{"_id", "number", "date", "duration", "type", "is_read"};
        }
        String selection = "duration >= 0 ";
        if (since > 0) {
            selection = "duration >= 0  AND date > " + since;
        }
        try {
            // The LIMIT is appended to the sort order, so at most 200 rows come back, lowest ids
            // first; callers catch up over several calls.
            cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, selection, null, "_id ASC  LIMIT 200 ");
        } catch (Exception e) {
        }
        if (cursor != null) {
            try {
                int columnIndex = cursor.getColumnIndex("_id");
                int columnIndex2 = cursor.getColumnIndex("number");
                int columnIndex3 = cursor.getColumnIndex("duration");
                int columnIndex4 = cursor.getColumnIndex("date");
                int columnIndex5 = cursor.getColumnIndex("type");
                int columnIndex6 = cursor.getColumnIndex("is_read");
                while (cursor.moveToNext()) {
                    SysCallLogEntry entry = new SysCallLogEntry();
                    entry.id = cursor.getInt(columnIndex);
                    entry.number = cursor.getString(columnIndex2);
                    entry.duration = cursor.getLong(columnIndex3);
                    entry.date = cursor.getLong(columnIndex4);
                    entry.type = cursor.getInt(columnIndex5);
                    if (Build.VERSION.SDK_INT >= 14) {
                        // Entries whose type is not 3 always count as read; type 3 entries take
                        // their read state from the is_read column.
                        entry.isRead = entry.type != 3 || cursor.getInt(columnIndex6) != 0;
                    } else {
                        entry.isRead = true;
                    }
                    arrayList.add(entry);
                }
                cursor.close();
            } catch (Exception e2) {
                Logger.e("lorlator-app", "readFullCallLogs failed", e2);
            }
        }
        return arrayList;
    }

    /**
     * Builds a selection such as _id IN (5, 9) from the given ids. It returns a map from each
     * found id, as a decimal string, to whether is_read equals 1. Ids the system no longer has are
     * absent from the map, and with DESC ordering only the 200 highest matching ids come back. An
     * empty list gives the clause _id IN (); CallLogImporter calls this only with a non-empty
     * list.
     */
    public static Map<String, Boolean> readCallLogReadStatus(Context context, List<String> list) {
        Cursor cursor = null;
        StringBuilder sb = new StringBuilder(" IN (");
        int size = list.size();
        int i = 0;
        for (String id : list) {
            sb.append(id);
            i++;
            if (i < size) {
                sb.append(", ");
            }
        }
        sb.append(")");
        HashMap hashMap = new HashMap();
        try {
            cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[]{"_id", "is_read"}, "_id" + sb.toString(), null, "_id DESC  LIMIT 200 ");
        } catch (Exception e) {
        }
        if (cursor != null) {
            try {
                int columnIndex = cursor.getColumnIndex("_id");
                int columnIndex2 = cursor.getColumnIndex("is_read");
                while (cursor.moveToNext()) {
                    hashMap.put(String.valueOf(cursor.getInt(columnIndex)), cursor.getInt(columnIndex2) == 1);
                }
                cursor.close();
            } catch (Exception e2) {
                Logger.e("lorlator-app", "readCallLogStatus failed", e2);
            }
        }
        return hashMap;
    }

    /**
     * Holder for one system call-log row; id is the system _id, and isRead is already derived by
     * readCallLogs.
     */
    public static class SysCallLogEntry {
        public long date;
        public long duration;
        public int id;
        public boolean isRead;
        public String number;
        public int type;

        @Override // java.lang.Object
        public String toString() {
            return "[syscalllog]phone:" + this.number + ",duration:" + this.duration + ",isRead:" + this.isRead + ",type:" + this.type;
        }
    }
}
