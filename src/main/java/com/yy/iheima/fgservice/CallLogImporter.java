/*
 * Copies new entries from the system call log into the app's own call-log store. importSysCallLogs
 * first syncs system read flags onto earlier imported rows through markImportedAsRead, but only
 * when such rows exist. It then asks SysCallLogReader for system calls newer than the newest
 * imported one, drops blank or invalid numbers with isValidNumber, turns each remaining entry into
 * a CallLogRecord and bulk-inserts them. The system row id, stored as cbBillId, links each
 * imported record back to its system row.
 */
package com.yy.iheima.fgservice;

import android.content.ContentValues;
import android.content.Context;
import android.os.Build;

import com.yy.iheima.content.CallLogHelper;
import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.datatypes.CallLogRecord;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.PhoneNumUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import sg.bigo.content.CallLogProvider;

public class CallLogImporter {
    private static final int ONE_DAY_MILLIS = 86400000;

    /**
     * Synchronized on the class, so two imports never run at once. A last date of 0 means nothing
     * was imported yet: no read-flag sync runs and the reader applies no date filter. Each call
     * imports at most 200 system rows, so a long backlog takes several calls.
     */
    public static synchronized void importSysCallLogs(Context context) {
        long lastSystemCallDate = CallLogHelper.getLastSystemCallDate(context);
        if (lastSystemCallDate > 0 && Build.VERSION.SDK_INT >= 14) {
            markImportedAsRead(context);
        }
        List<SysCallLogReader.SysCallLogEntry> readCallLogs = SysCallLogReader.readCallLogs(context, lastSystemCallDate);
        if (readCallLogs != null && !readCallLogs.isEmpty()) {
            Date time = Calendar.getInstance().getTime();
            // now is the current instant, so the one-day cutoff below is a sliding 24 hours: a
            // call placed 25 hours ago is imported as read even if the system still shows it
            // unread.
            long now = time.getTime();
            BigoLog.debug("bigo-biz", "start of day:" + time);
            ArrayList arrayList = new ArrayList();
            for (SysCallLogReader.SysCallLogEntry entry : readCallLogs) {
                if (entry.number == null || entry.number.trim().length() == 0) {
                    BigoLog.warn("bigo-biz", "import sys call log, ignore empty number");
                } else if (isValidNumber(entry.number)) {
                    CallLogRecord record = new CallLogRecord();
                    record.uid = 0;
                    record.seq = 0;
                    // Keeps the system _id as a decimal string, the same form
                    // readCallLogReadStatus uses for its keys, so markImportedAsRead can match the
                    // two.
                    record.cbBillId = String.valueOf(entry.id);
                    record.direction = entry.type == 2 ? 0 : 1;
                    // only unread calls from the last day stay unread
                    if (entry.isRead || entry.date < now - 86400000) {
                        record.isRead = true;
                    } else {
                        record.isRead = false;
                    }
                    record.type = 3;
                    record.duration = (int) entry.duration;
                    record.endReason = entry.type == 3 ? 6 : 1;
                    record.chatId = ChatUtils.toUnsignedLong(record.uid);
                    record.date = entry.date;
                    record.phone = entry.number;
                    // A null or blank formatting result falls back to the raw number, so
                    // cbFormatPhone is never blank for an imported row.
                    String formatted = PhoneNumUtil.formatPhoneNumber(context, entry.number);
                    if (formatted == null || formatted.trim().length() == 0) {
                        record.cbFormatPhone = entry.number;
                    } else {
                        record.cbFormatPhone = formatted;
                    }
                    arrayList.add(record);
                }
            }
            CallLogHelper.bulkInsertCallLogs(context, arrayList);
        }
    }

    /**
     * Finds imported rows the app still shows unread and keeps those whose system row is now read
     * or was not returned by the system query. It then flags them read in the app provider with
     * one cb_bill_id IN (...) update. Example: unread ids 5, 9 and 12 with system status 5=true,
     * 9=false and 12 missing give the clause cb_bill_id IN (5, 12).
     */
    private static void markImportedAsRead(Context context) {
        List<String> unreadBillIds = CallLogHelper.getUnreadBillIds(context);
        if (unreadBillIds != null && !unreadBillIds.isEmpty()) {
            for (Map.Entry<String, Boolean> entry : SysCallLogReader.readCallLogReadStatus(context, unreadBillIds).entrySet()) {
                if (!entry.getValue().booleanValue()) {
                    unreadBillIds.remove(entry.getKey());
                }
            }
            if (!unreadBillIds.isEmpty()) {
                StringBuilder sb = new StringBuilder(" IN (");
                int size = unreadBillIds.size();
                int i = 0;
                for (String id : unreadBillIds) {
                    sb.append(id);
                    i++;
                    if (i < size) {
                        sb.append(", ");
                    }
                }
                sb.append(")");
                ContentValues contentValues = new ContentValues();
                contentValues.put("is_read", (Boolean) true);
                context.getContentResolver().update(CallLogProvider.CALLS_URI, contentValues, "cb_bill_id" + sb.toString(), null);
                BigoLog.info("mark", "call log: update to read status " + sb.toString());
            }
        }
    }

    /**
     * Rejects null or blank input and anything whose trimmed form starts with '-'. Otherwise it
     * keeps a '+' only when nothing has been kept yet, plus every digit, and rejects a result of
     * exactly one character. So "+" and "(7)" fail while "+1" and "12" pass. A string with no
     * digits, such as "abc", yields an empty result and passes.
     */
    public static boolean isValidNumber(String number) {
        if (number == null || number.trim().length() == 0) {
            BigoLog.warn("bigo-biz", "ignore empty number");
            return false;
        } else if (number.trim().indexOf("-") == 0) {
            BigoLog.warn("bigo-biz", "ignore number :" + number);
            return false;
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < number.length(); i++) {
                char charAt = number.charAt(i);
                if (charAt == '+' && sb.length() == 0) {
                    sb.append(charAt);
                } else if (Character.isDigit(charAt)) {
                    sb.append(charAt);
                }
            }
            String digits = sb.toString();
            if (digits.trim().length() == 1) {
                BigoLog.warn("bigo-biz", "ignore one number:" + digits);
                return false;
            }
            return true;
        }
    }
}
