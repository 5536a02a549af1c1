/*
 * Defines and migrates sub_phonebook, a local table of phone contacts with pinyin and t91/t92
 * search keys, system contact ids and a sort name. upgrade picks one migration path from the old
 * version and may set a flag that ends in clearAndResync. clearAndResync empties the table and
 * asks ContactSyncHelper to refill it. backfillSortPinyinNames fills the sort column for existing
 * rows through PinyinUtils. A Context is needed to reach the system contacts provider and to start
 * the sync.
 */
package com.yy.iheima.content.db.schema;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;
import android.provider.ContactsContract;

import com.yy.iheima.contacts.phonebook.ContactSyncHelper;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.PinyinUtils;

import java.util.HashMap;
import java.util.Map;

public class SubPhonebookTable implements BaseColumns {
    private static final String contactAccountType = "sg.bigo.contact";
    public static final String companyColumn = "company";
    public static final String contactIdColumn = "contact_id";
    public static final String dataIdColumn = "data_id";
    public static final String formatPhoneColumn = "format_phone";
    public static final String idColumn = "_id";
    public static final String linkedRawContactIdColumn = "linked_raw_contact_id";
    public static final String lookupKeyColumn = "lookup_key";
    public static final String nameColumn = "name";
    public static final String phoneColumn = "phone";
    public static final String phoneTypeColumn = "phone_type";
    public static final String phoneTypeLabelColumn = "phone_type_label";
    public static final String pinyin1Column = "pinyin1";
    public static final String pinyin2Column = "pinyin2";
    public static final String positionColumn = "position";
    public static final String rawContactIdColumn = "raw_contact_id";
    public static final String sortPinyinNameColumn = "sort_pinyin_name";
    public static final String t91Column = "t91";
    public static final String t92Column = "t92";
    public static final String tableName = "sub_phonebook";
    public static final String versionColumn = "version";
    public static final String subPhonebookTableName = "SubPhonebookTable";
    @Deprecated
    private static final String weihuiRawContactIdColumn = "weihui_rawcontact_id";
    @Deprecated
    private static final String weihuiUidColumn = "weihui_uid";
    @Deprecated
    private static final String weihuiAccountTypeColumn = "weihui_account_type";
    @Deprecated
    private static final String weihuiDisplayNameColumn = "weihui_display_name";

    public static void createTable(SQLiteDatabase db) {
        // Each %s is filled in argument order, giving 19 columns. phone_type is stored as TEXT,
        // and only _id, data_id, contact_id, version, raw_contact_id and linked_raw_contact_id are
        // INTEGER.
        db.execSQL(String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER, %s INTEGER, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s INTEGER, %s TEXT, %s INTEGER, %s INTEGER, %s TEXT );", tableName, "_id", dataIdColumn, contactIdColumn, "name", pinyin1Column, pinyin2Column, "t91", "t92", phoneColumn, formatPhoneColumn, phoneTypeColumn, phoneTypeLabelColumn, companyColumn, positionColumn, versionColumn, lookupKeyColumn, rawContactIdColumn, linkedRawContactIdColumn, sortPinyinNameColumn));
        // Index names are built from the table name, for example sub_phonebook_filter_index. The
        // four indexes cover key and phone lookup, name and pinyin search, formatted phone lookup,
        // and grouping by raw_contact_id.
        db.execSQL(String.format("CREATE INDEX %s_filter_index ON %s (%s, %s, %s, %s)", tableName, tableName, "t91", "t92", phoneColumn, formatPhoneColumn));
        db.execSQL(String.format("CREATE INDEX %s_search_index ON %s (%s, %s, %s)", tableName, tableName, "name", pinyin1Column, pinyin2Column));
        db.execSQL(String.format("CREATE INDEX %s_query_index ON %s (%s)", tableName, tableName, formatPhoneColumn));
        db.execSQL(String.format("CREATE INDEX %s_agg_index ON %s (%s)", tableName, tableName, rawContactIdColumn));
    }

    /**
     * needClearAndResync starts true, so the first two branches resync unless the rebuild fails.
     * For example, version 5 creates the table and resyncs, 22 adds linked_raw_contact_id and
     * sort_pinyin_name, backfills and then resyncs, 25 only adds and backfills the sort column,
     * and 26 or above changes nothing.
     */
    public static void upgrade(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
        boolean needClearAndResync = true;
        if (oldVersion < 9) {
            createTable(db);
        } else if (oldVersion < 19) {
            // Only a version 18 database also deletes, through the ContentResolver, every system
            // raw contact whose account_type matches contactAccountType before the table is
            // dropped.
            if (oldVersion == 18) {
                ContentResolver cr = context.getContentResolver();
                cr.delete(ContactsContract.RawContacts.CONTENT_URI, "account_type = ?", new String[]{contactAccountType});
            }
            try {
                db.execSQL("DROP TABLE sub_phonebook");
                createTable(db);
            } catch (Exception e) {
                BigoLog.error(subPhonebookTableName, e.getMessage());
                needClearAndResync = false;
            }
        } else {
            // Version 19 adds raw_contact_id and must resync; from 20 on the flag starts false,
            // and only the later steps can turn it back on.
            if (oldVersion < 20) {
                db.execSQL("ALTER TABLE sub_phonebook ADD COLUMN raw_contact_id INTEGER");
                needClearAndResync = true;
            } else {
                needClearAndResync = false;
            }
            if (oldVersion < 25) {
                db.execSQL("ALTER TABLE sub_phonebook ADD COLUMN linked_raw_contact_id INTEGER");
                needClearAndResync = true;
            }
            if (oldVersion < 26) {
                db.execSQL("ALTER TABLE sub_phonebook ADD COLUMN sort_pinyin_name TEXT");
                // This must follow the ALTER on the line above, since the update writes into the
                // new column.
                backfillSortPinyinNames(context, db);
            }
        }
        if (needClearAndResync) {
            clearAndResync(context, db);
        }
    }

    /**
     * Deletes every row, then asks the ContactSyncHelper instance for this context to start a sync
     * that refills the table.
     */
    private static void clearAndResync(Context context, SQLiteDatabase db) {
        clearTable(db);
        ContactSyncHelper.getInstance(context).startSync();
    }

    /**
     * A null where clause deletes every row but keeps the table and its indexes.
     */
    public static void clearTable(SQLiteDatabase db) {
        db.delete(tableName, null, null);
    }

    /**
     * All ids and names are read into a map, and the cursor is closed before any update runs, so
     * no cursor is open over rows being written. Rows are updated one by one through a single
     * compiled statement.
     */
    private static void backfillSortPinyinNames(Context context, SQLiteDatabase db) {
        Map<Integer, String> rows = new HashMap<>();
        Cursor cursor = db.query(tableName, new String[]{"_id", "name"}, null, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                rows.put(Integer.valueOf(cursor.getInt(0)), cursor.getString(1));
            }
            cursor.close();
        }
        if (!rows.isEmpty()) {
            SQLiteStatement statement = db.compileStatement("UPDATE sub_phonebook SET sort_pinyin_name = ?  WHERE _id = ? ");
            for (Map.Entry<Integer, String> entry : rows.entrySet()) {
                String originalName = entry.getValue();
                if (originalName != null) {
                    String pinyin = PinyinUtils.getPinyin(context, originalName);
                    String sortPinyinName = PinyinUtils.getSortName(pinyin, originalName);
                    // A null sort name from PinyinUtils is stored as an empty string. Rows whose
                    // name is null are skipped and keep sort_pinyin_name NULL.
                    if (sortPinyinName == null) {
                        sortPinyinName = "";
                    }
                    statement.bindString(1, sortPinyinName);
                    statement.bindLong(2, entry.getKey().intValue());
                    statement.execute();
                }
            }
        }
    }
}
