/*
 * Runs the keyword searches behind a contact filter against the local contact database, covering
 * friends, phone-book entries, chat histories and call logs. Each search turns the key into a LIKE
 * pattern '%key%' and escapes it as an SQL literal. It then fills that literal into every %s slot
 * of a fixed SQL template with String.format, opens the database through ContactDatabase.init and
 * maps each cursor row to a result object. Every template computes a match_type rank from the
 * column that matched, and its ORDER BY sorts on it. searchCallLogItems builds on searchCallLogs,
 * which relies on parseCallLogs.
 */
package com.yy.iheima.contact.filter;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.SparseArray;

import com.yy.iheima.calllog.CallLogSummary;
import com.yy.iheima.contact.ContactCursorRow;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.SimpleContactStruct;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.content.CallLogHelper;
import com.yy.iheima.content.ChatItem;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.content.db.ContactDatabase;
import com.yy.iheima.datatypes.CallLogRecord;
import com.yy.iheima.util.BigoLog;

import java.util.ArrayList;
import java.util.List;

public class ContactFilterSearcher {
    public static final String TAG = "FilterCommonContactHelper";
    /**
     * Seventeen slots in this order: eight for the rank CASE, one for the phone to exclude, and
     * eight for the WHERE filter, so the argument list in searchFriends must keep the same count
     * and positions. Rank runs from remark (0) to company (7). For example, with key "li" a friend
     * whose remark contains li sorts ahead of one matched only by name, and ties fall back to
     * pinyin1. A phone match counts only where show_phone=1.
     */
    private static final String FRIEND_SEARCH_SQL = " SELECT uid, name, phone, pinyin1, 0 AS blocked, remark, remark_pinyin1, head_icon_url, gender, " +
            "(CASE WHEN remark LIKE %s THEN 0 " +
            "WHEN name LIKE %s THEN 1 " +
            "WHEN remark_pinyin1 LIKE %s THEN 2 " +
            "WHEN pinyin1 LIKE %s THEN 3 " +
            "WHEN remark_pinyin2 LIKE %s THEN 4 " +
            "WHEN pinyin2 LIKE %s THEN 5 " +
            "WHEN (phone LIKE %s and show_phone=1) THEN 6 " +
            "WHEN company LIKE %s THEN 7 END) AS match_type " +
            "FROM contacts_info " +
            "WHERE friend=1 AND phone NOT NULL AND phone <> '0' AND phone <> %s AND friend=1 " +
            "AND (remark LIKE %s OR name LIKE %s OR remark_pinyin1 LIKE %s " +
            "OR pinyin1 LIKE %s " +
            "OR remark_pinyin2 LIKE %s " +
            "OR pinyin2 LIKE %s " +
            "OR (phone LIKE %s AND show_phone=1) " +
            "OR company LIKE %s) " +
            "ORDER BY match_type, pinyin1";

    /**
     * Eleven slots: five for the rank, one for the excluded phone, and five for the filter. Rows
     * of sub_phonebook are grouped per contact_id, and group_concat joins all their formatted
     * phones into phones. A friend in contacts_info with the same phone supplies uid and the block
     * flag. Only rows whose linked_raw_contact_id equals raw_contact_id are kept, and unblocked
     * entries (block 0) sort before blocked ones, then by rank and pinyin.
     */
    private static final String PHONE_BOOK_SEARCH_SQL = " SELECT t1._id AS _id, t1.contact_id AS contact_id, t2.uid AS uid, t1.name AS name, " +
            "(CASE WHEN t2.blocked = 1 THEN 1 ELSE 0 END) AS block, " +
		    "NULL AS section_name, " +
            "2 AS type, " +
            "t1.pinyin1 AS pinyin, " +
            "t1.company AS company, " +
            "t1.lookup_key AS lookup_key, " +
            "group_concat(t1.format_phone) AS phones, " +
            "(CASE WHEN t1.name LIKE %s then 0 " +
                  "WHEN t1.pinyin1 LIKE %s then 1 " +
                  "WHEN t1.pinyin2 LIKE %s then 2 " +
                  "WHEN t1.phone LIKE %s then 3 " +
                  "WHEN t1.company LIKE %s then 4 END) as match_type " +
		    "FROM sub_phonebook AS t1 " +
		    "LEFT JOIN contacts_info AS t2 ON t2.friend=1 AND t1.format_phone = t2.phone " +
		    "WHERE format_phone <> %s AND (t1.name LIKE %s OR t1.pinyin1 LIKE %s " +
		    " OR t1.pinyin2 like %s " +
		    "OR t1.phone like %s " +
		    "OR t1.company like %s) " +
		    " AND t1.linked_raw_contact_id = t1.raw_contact_id " +
		    " GROUP BY contact_id " +
		    " ORDER BY block, match_type, pinyin ";

    /**
     * Twenty-two slots, eleven for the rank and eleven for the filter. A match comes from the
     * chat's contact (t4) or from the chat's own name and pinyin. The t3 subquery counts each
     * chat's messages with status 8 as unread and joins their content. GROUP BY chat_id yields one
     * row per chat. Rows sort by match_type descending, so a company match (10) lists before a
     * remark match (0), then by pinned chats, then by newest message id.
     */
    private static final String CHAT_HISTORY_SEARCH_SQL = " SELECT t1._id, t1.chat_id, t1.uid, t1.seq, t1.direction, t1.status, t1.content, t1.shared_2, " +
            " t1.thumb_path, t1.time, t2.chat_name, t2.msg_top, t2.new_msg_notify, t3.unread, t4.phone, t3.unread_format_content, t4.name, t4.remark, t4.company, " +
            " (case " +
            " when t4.remark like %s then 0 " +
            " when t4.name like %s then 1 " +
            " when t4.remark_pinyin1 like %s then 2 " +
            " when t4.pinyin1 like %s then 3 " +
            " when t4.remark_pinyin2 like %s then 4 " +
            " when t4.pinyin2 like %s then 5 " +
            " when t2.chat_name like %s then 6 " +
            " when t2.pinyin1 like %s then 7 " +
            " when t2.pinyin2 like %s then 8 " +
            " when (t4.phone like %s and t4.show_phone = 1) then 9 " +
            " when t4.company like %s then 10 end) as match_type " +
            " FROM messages AS t1 " +
            " LEFT JOIN chats AS t2 ON t1.chat_id = t2.chat_id " +
            " LEFT JOIN (SELECT chat_id, COUNT(status) AS unread, group_concat(content) as unread_format_content " +
            " FROM messages WHERE status = 8 GROUP BY chat_id ) AS t3 ON t1.chat_id = t3.chat_id " +
            " LEFT JOIN contacts_info as t4 on t2.uid = t4.uid " +
            " where (t4.remark like %s " +
            " or t4.name like %s " +
            " or t4.remark_pinyin1 like %s " +
            " or t4.pinyin1 like %s " +
            " or t4.remark_pinyin2 like %s " +
            " or t4.pinyin2 like %s " +
            " or t2.chat_name like %s " +
            " or t2.pinyin1 like %s " +
            " or t2.pinyin2 like %s " +
            " or (t4.phone like %s and t4.show_phone = 1) " +
            " or t4.company like %s) " +
            " GROUP BY t1.chat_id ORDER BY match_type DESC, msg_top DESC, t1._id DESC ";

    /**
     * Twenty-eight slots: nine rank and nine filter slots in the first SELECT, then five rank and
     * five filter slots in the second. The first SELECT matches calls against contacts_info by uid
     * or phone and groups them by phone; calls with no phone each form their own group through
     * their _id. The second covers calls of type 4, 3, or 2 with uid 0 whose phone is not in
     * contacts_info. It keeps only the latest call per phone, matches against sub_phonebook and
     * reuses the first part's rank numbers, so the union sorts together by rank, then newest date.
     */
    private static final String CALL_LOG_SEARCH_SQL = " SELECT t1._id, t1.type, t1.direction, t1.date, t1.duration, t1.is_read, t1.end_reason, " +
            " t1.uid, t1.chat_id, t1.seq, t1.network, t1.traffic_stat, t1.cb_bill_id, " +
            " t2.name, t2.head_icon_url, t2.remark, t1.cb_format_phone, t2.gender, NULL as contact_id, " +
            " NULL as phone_type, NULL as phone_type_label, NULL as lookup_key, " +
            " (case " +
            " when remark like %s then 0 " +
            " when t2.name like %s then 1 " +
            " when remark_pinyin1 like %s then 2 " +
            " when t2.pinyin1 like %s then 3 " +
            " when remark_pinyin2 like %s then 4 " +
            " when t2.pinyin2 like %s then 5 " +
            " when (t2.phone like %s and t2.show_phone = 1) then 6 " +
            " when t2.company like %s then 7 " +
            " when (t1.cb_format_phone like %s and t2.phone isnull) then 8 end) as match_type " +
            " FROM calls as t1 LEFT JOIN contacts_info as t2 ON t1.uid = t2.uid OR t1.cb_format_phone = t2.phone " +
            "  LEFT JOIN sub_phonebook as t5 ON t1.cb_format_phone = t5.format_phone " +
            " WHERE (t1.chat_id !=0 or t1.cb_format_phone IS NOT NULL) and (remark like %s " +
            " or t2.name like %s " +
            " or remark_pinyin1 like %s " +
            " or t2.pinyin1 like %s " +
            " or remark_pinyin2 like %s " +
            " or t2.pinyin2 like %s " +
            " or (t2.phone like %s and t2.show_phone = 1) " +
            " or t2.company like %s " +
            " or (t1.cb_format_phone like %s and t2.phone isnull)" +
            " ) GROUP BY t1.cb_format_phone, (case when t1.cb_format_phone isnull then t1._id end) " +
            " UNION " +
            " SELECT t1._id, t1.type, t1.direction, t1.date, t1.duration, t1.is_read, t1.end_reason, " +
            " t1.uid, t1.chat_id, t1.seq, t1.network, t1.traffic_stat, t1.cb_bill_id, " +
            " t4.name, NULL as head_icon_url, NULL as remark, t1.cb_format_phone, NULL as gender, t4.contact_id, " +
            " t4.phone_type, t4.phone_type_label, t4.lookup_key , " +
            " (case  " +
            " when t4.name like %s then 1 " +
            " when t4.pinyin1 like %s then 3 " +
            " when t4.pinyin2 like %s then 5 " +
            " when t4.phone like %s then 6 " +
            " when t4.company like %s then 7 " +
            " end) as match_type " +
            " FROM calls as t1 LEFT JOIN sub_phonebook as t4 " +
            " ON t4.format_phone = t1.cb_format_phone " +
            " WHERE (t1.type = 4 OR t1.type = 3 OR (t1.type = 2 AND t1.uid = 0 )) " +
            " AND t1.cb_format_phone not in (SELECT phone from contacts_info) " +
            " AND t1.date = (SELECT MAX(date) from calls t6 WHERE t1.cb_format_phone = t6.cb_format_phone) " +
            " and ( " +
            " t4.name like %s " +
            " or t4.pinyin1 like %s " +
            " or t4.pinyin2 like %s " +
            " or t4.phone like %s " +
            " or t4.company like %s) " +
            " GROUP BY t1.cb_format_phone " +
            " ORDER BY match_type, date DESC";

    public static List<SimpleContactStruct> searchFriends(Context c, String key) {
        final String mine = ContactManager.getInstance().getSelfPhone();
        // Without an own phone, an empty literal is excluded instead. The own phone itself is
        // inserted as an escaped SQL literal.
        final String exclude = (null == mine) ? "''" : DatabaseUtils.sqlEscapeString(mine);
        // sqlEscapeString quotes the pattern and doubles any single quote in the key, so the key
        // cannot end the literal; a % or _ typed in the key still acts as a LIKE wildcard.
        final String escapedKey = DatabaseUtils.sqlEscapeString("%" + key + "%");
        final String sql = String.format(FRIEND_SEARCH_SQL,
                escapedKey, escapedKey, escapedKey, escapedKey, escapedKey, escapedKey, escapedKey, escapedKey,
                exclude,
                escapedKey, escapedKey, escapedKey, escapedKey, escapedKey, escapedKey, escapedKey, escapedKey);
        BigoLog.info(TAG, "search friend:" + sql);

        ContactDatabase.init(c);
        Cursor cursor = ContactDatabase.getDatabase().rawQuery(sql, null);
        // The cursor is closed only after readSimpleContacts has read from it.
        ArrayList<SimpleContactStruct> result = ContactInfoUtils.readSimpleContacts(cursor);
        BigoLog.info(TAG, "search friend result size:" + result.size());
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    public static List<ContactCursorRow> searchPhoneBook(Context c, String key) {
        final String mine = ContactManager.getInstance().getSelfPhone();
        final String exclude = (null == mine) ? "''" : DatabaseUtils.sqlEscapeString(mine);
        final String escapedKey = DatabaseUtils.sqlEscapeString("%" + key + "%");
        // Argument order mirrors PHONE_BOOK_SEARCH_SQL: five keys, then the excluded own phone,
        // then five keys.
        final String sql = String.format(PHONE_BOOK_SEARCH_SQL, escapedKey, escapedKey, escapedKey, escapedKey, escapedKey, exclude, escapedKey, escapedKey, escapedKey, escapedKey, escapedKey);
        BigoLog.info(TAG, "search phone book contact:" + sql);

        ContactDatabase.init(c);
        Cursor cursor = ContactDatabase.getDatabase().rawQuery(sql, null);
        // getCount sizes the list to the number of matched contacts up front.
        List<ContactCursorRow> contactList = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            contactList.add(new ContactCursorRow(cursor));
        }
        cursor.close();
        BigoLog.info(TAG, "search phone book contact result size:" + contactList.size());
        if (cursor != null) {
            cursor.close();
        }
        return contactList;
    }

    public static List<ChatItem> searchChatHistory(Context c, String key) {
        final String mine = ContactManager.getInstance().getSelfPhone();
        if (null == mine) {
        }
        final String escapedKey = DatabaseUtils.sqlEscapeString("%" + key + "%");
        // All 22 slots take the same key; unlike the friend and phone-book searches, no own phone
        // is excluded here.
        String sql = String.format(CHAT_HISTORY_SEARCH_SQL,
                escapedKey, escapedKey, escapedKey, escapedKey, escapedKey, escapedKey, escapedKey, escapedKey, escapedKey, escapedKey, escapedKey,
                escapedKey, escapedKey, escapedKey, escapedKey, escapedKey, escapedKey, escapedKey, escapedKey, escapedKey, escapedKey, escapedKey);
        BigoLog.info(TAG, "search chat history:" + sql);

        ContactDatabase.init(c);
        Cursor cursor = ContactDatabase.getDatabase().rawQuery(sql, null);
        List<ChatItem> itemList = new ArrayList<>();
        while (cursor.moveToNext()) {
            itemList.add(new ChatItem(cursor, c));
        }
        cursor.close();
        BigoLog.info(TAG, "search chat history result size:" + itemList.size());
        return itemList;
    }

    public static List<CallLogRecord> searchCallLogs(Context c, String key) {
        final String mine = ContactManager.getInstance().getSelfPhone();
        if (null == mine) {
        }
        final String escapedKey = DatabaseUtils.sqlEscapeString("%" + key + "%");
        // The rows give 9, 9, 5 and 5 keys, matching the four CASE and WHERE groups of
        // CALL_LOG_SEARCH_SQL in order.
        String sql = String.format(CALL_LOG_SEARCH_SQL,
                escapedKey, escapedKey, escapedKey, escapedKey, escapedKey, escapedKey, escapedKey, escapedKey, escapedKey,
                escapedKey, escapedKey, escapedKey, escapedKey, escapedKey, escapedKey, escapedKey, escapedKey, escapedKey,
                escapedKey, escapedKey, escapedKey, escapedKey, escapedKey,
                escapedKey, escapedKey, escapedKey, escapedKey, escapedKey);
        BigoLog.info(TAG, "search call log:" + sql);

        ContactDatabase.init(c);
        Cursor cursor = ContactDatabase.getDatabase().rawQuery(sql, null);
        // parseCallLogs overwrites each record's name and head icon with the stored contact info
        // whenever its uid has some.
        List<CallLogRecord> itemList = parseCallLogs(c, cursor);
        cursor.close();
        BigoLog.info(TAG, "search call log result size:" + itemList.size());
        return itemList;
    }

    /**
     * Each matched call becomes a CallLogSummary through CallLogHelper.buildSummary, in query
     * order; a null record list gives a null result.
     */
    public static List<CallLogSummary> searchCallLogItems(Context c, String key) {
        final List<CallLogRecord> logList = searchCallLogs(c, key);
        CallLogHelper cl = new CallLogHelper();
        final List<CallLogSummary> resultList;
        if (logList != null) {
            resultList = new ArrayList<>();
            for (CallLogRecord record : logList) {
                final CallLogSummary summary = CallLogHelper.buildSummary(c, record);
                resultList.add(summary);
            }
        } else {
            resultList = null;
        }
        return resultList;
    }

    /**
     * Returns null when the cursor is null or already closed, and otherwise a list, possibly
     * empty. If reading throws, the exception is logged and the records read so far are returned.
     */
    public static List<CallLogRecord> parseCallLogs(Context c, Cursor result) {
        List<CallLogRecord> mLogs = null;
        if (result != null) {
            try {
                // 跳过已关闭的cursor
                if (!result.isClosed()) {
                    mLogs = new ArrayList<CallLogRecord>();
                    // Caches contact info per uid, so calls from the same uid query it only once.
                    // A lookup that returns null is stored as null, and SparseArray.get cannot
                    // tell that from a missing key, so such uids are looked up again on every row.
                    SparseArray<ContactInfoStruct> cache = new SparseArray<ContactInfoStruct>();
                    if (result.moveToFirst()) {
                        while (!result.isAfterLast()) {
                            CallLogRecord record = CallLogHelper.readRecordByIndex(result);
                            ContactInfoStruct ci = cache.get(record.uid);
                            if (ci == null) {
                                ci = ContactInfoUtils.getContactInfo(c, record.uid);
                                cache.put(record.uid, ci);
                            }
                            // Without contact info, the record keeps whatever name and head icon
                            // readRecordByIndex set.
                            if (ci != null) {
                                record.name = ci.name;
                                record.headIconUrl = ci.headIconUrl;
                            }
                            mLogs.add(record);
                            result.moveToNext();
                        }
                    }
                }
            } catch (Exception e) {
                BigoLog.warn("bigo-chat", "CallLogActivity.LoadTask error", e);
            }
        }
        return mLogs;
    }
}
