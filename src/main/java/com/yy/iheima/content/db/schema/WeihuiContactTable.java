/*
 * Keeps the column names and kind values of the weihui_contact table, whose columns tie a
 * subphonebook_id to a raw contact id, uid, account type and display name. Nothing here builds the
 * table, and upgrade only drops it.
 */
package com.yy.iheima.content.db.schema;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

@Deprecated
public class WeihuiContactTable implements BaseColumns {
    @Deprecated
    public static final String idColumn = "_id";
    @Deprecated
    public static final int kindOne = 1;
    @Deprecated
    public static final int kindThree = 3;
    @Deprecated
    public static final int kindTwo = 2;
    @Deprecated
    public static final String subPhonebookIdColumn = "subphonebook_id";
    @Deprecated
    public static final String tableName = "weihui_contact";
    @Deprecated
    public static final String weihuiAccountTypeColumn = "weihui_account_type";
    @Deprecated
    public static final String weihuiDisplayNameColumn = "weihui_display_name";
    @Deprecated
    public static final String weihuiRawContactIdColumn = "weihui_rawcontact_id";
    @Deprecated
    public static final String weihuiUidColumn = "weihui_uid";
    private static final String createTableSql = "CREATE TABLE weihui_contact(_id INTEGER PRIMARY KEY AUTOINCREMENT,subphonebook_id INTEGER,weihui_rawcontact_id INTEGER,weihui_uid INTEGER,weihui_account_type INTEGER,weihui_display_name TEXT);";
    private static final String dropTableSql = "DROP TABLE IF EXISTS weihui_contact";

    /**
     * Has an empty body, so calling it creates nothing.
     */
    @Deprecated
    public static void createTable(SQLiteDatabase db) {
    }

    /**
     * Only a database at exactly version 19 drops the table. IF EXISTS keeps the drop from
     * throwing when the table is absent.
     */
    public static void upgrade(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion >= 19 && oldVersion < 20) {
            db.execSQL(dropTableSql);
        }
    }
}
