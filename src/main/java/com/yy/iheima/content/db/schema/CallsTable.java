/*
 * Holds the SQL for the calls table and the calls_top table, plus indexes on chat_id and
 * cb_format_phone. createTable and upgrade both run only IF NOT EXISTS statements, so both can run
 * on any database to add what is missing.
 */
package com.yy.iheima.content.db.schema;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * The call log: one row per app, dial-back or phone call (CallLogProvider, CallLogHelper), and
 * calls_top, the callers pinned to the top of the list.
 */
public class CallsTable implements BaseColumns {

    public static final String TABLE_NAME = "calls";
    public static final String TOP_TABLE_NAME = "calls_top";

    /**
     * is_read, is_put_top and is_show default to 0, so an insert without them gives an unread call
     * that is not pinned or shown.
     */
    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, direction INTEGER, date INTEGER, "
            + "duration INTEGER, is_read INTEGER DEFAULT 0, end_reason INTEGER, uid INTEGER, chat_id INTEGER, "
            + "seq INTEGER, network INTEGER, traffic_stat INTEGER, cb_bill_id TEXT, cb_format_phone TEXT, "
            + "is_put_top INTEGER DEFAULT 0, phone TEXT, is_show INTEGER DEFAULT 0)";

    private static final String CREATE_TOP_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TOP_TABLE_NAME + " ("
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, uid INTEGER, format_phone TEXT, date INTEGER)";

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
        db.execSQL(CREATE_TOP_TABLE_SQL);
        // Speeds up lookups of calls by chat and by formatted phone number.
        db.execSQL("CREATE INDEX IF NOT EXISTS calls_chat_id_index ON " + TABLE_NAME + " (chat_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS calls_format_phone_index ON " + TABLE_NAME + " (cb_format_phone)");
    }

    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Existing tables are left as they are; only missing tables and indexes are added.
        createTable(db);
    }
}
