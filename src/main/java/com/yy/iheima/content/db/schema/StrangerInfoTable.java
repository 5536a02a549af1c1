/*
 * Declares the stranger_info table, with one row per phone number. Each row holds a name, phone
 * description, type, rank, risk and flag fields, plus shop details such as logo, image, address,
 * web and intro. createTable holds the full layout, and upgrade adds the table to databases older
 * than version 27.
 */
package com.yy.iheima.content.db.schema;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class StrangerInfoTable implements BaseColumns {
    public static final String addrColumn = "addr";
    public static final String flagNumColumn = "flag_num";
    public static final String flagTypeColumn = "flag_type";
    public static final String highRiskColumn = "high_risk";
    public static final String idColumn = "_id";
    public static final String imageColumn = "image";
    public static final String introColumn = "intro";
    public static final String lastUpdateColumn = "last_update";
    public static final String logoColumn = "logo";
    public static final String nameColumn = "name";
    public static final String phoneColumn = "phone";
    public static final String phoneDescColumn = "phone_desc";
    public static final String phoneLocalColumn = "phone_local";
    public static final String phoneRankColumn = "phone_rank";
    public static final String phoneTypeColumn = "phone_type";
    public static final String shopIdColumn = "shop_id";
    public static final String tableName = "stranger_info";
    public static final String webColumn = "web";
    /**
     * phone is UNIQUE ON CONFLICT REPLACE, so inserting a number already stored deletes the old
     * row and adds the new one with a fresh _id instead of failing. last_update is TEXT with a
     * default of 0.
     */
    private static final String createTableSql = "CREATE TABLE stranger_info(_id INTEGER PRIMARY KEY AUTOINCREMENT, shop_id TEXT,name TEXT,phone_desc TEXT,phone_type INTEGER,phone TEXT UNIQUE ON CONFLICT REPLACE,phone_local TEXT,phone_rank INTEGER DEFAULT 0,high_risk INTEGER DEFAULT 0,flag_num INTEGER DEFAULT 0,flag_type TEXT,logo TEXT, image TEXT, addr TEXT, web TEXT, intro TEXT, last_update TEXT DEFAULT 0);";

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(createTableSql);
    }

    /**
     * Nothing is altered for version 27 or later, so an existing table keeps its layout.
     */
    public static void upgrade(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 27) {
            createTable(db);
        }
    }
}
