/*
 * Defines the friendrequest table, which holds one row per requesting uid because uid is unique
 * and non-null, and adds later columns to older databases. upgrade applies each ALTER TABLE whose
 * version check holds. A version 3 database therefore gains all four columns in this order:
 * hasShown, weight, need_show, extra.
 */
package com.yy.iheima.content.db.schema;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class FriendRequestTable implements BaseColumns {
    public static final String TABLE_NAME = "friendrequest";
    private static final String TEMP_TABLE_NAME = "friendrequest_tmp";

    public static final String ID_COLUMN = _ID;
    public static final String UID = "uid";
    public static final String NAME = "name";
    public static final String TYPE = "type";
    public static final String LEAVE_MSG = "leavemsg";
    public static final String HAS_HANDLED = "hasHandled";
    public static final String IS_READ = "isReaded";
    public static final String HAS_SHOWN = "hasShown";
    public static final String TIMESTAMP = "timestamp";
    public static final String WEIGHT = "weight";
    public static final String NEED_SHOW = "need_show";
    public static final String EXTRA = "extra";

    /**
     * Fresh tables default weight to 0 and need_show to 1. name, type, hasHandled and isReaded are
     * NOT NULL, so inserts must supply them.
     */
    private static final String CREATE_TABLE_SQL = new StringBuilder().append("CREATE TABLE ").append(TABLE_NAME)
            .append("(").append(ID_COLUMN).append(" INTEGER PRIMARY KEY AUTOINCREMENT,").append(UID)
            .append(" INTEGER NOT NULL UNIQUE,").append(TYPE).append(" INTEGER NOT NULL,").append(NAME)
            .append(" TEXT NOT NULL,").append(LEAVE_MSG).append(" TEXT,").append(HAS_HANDLED).append(" INTEGER NOT NULL,")
            .append(IS_READ).append(" INTEGER NOT NULL,").append(HAS_SHOWN).append(" INTEGER,").append(TIMESTAMP)
            .append(" INTEGER,").append(WEIGHT).append(" INTEGER DEFAULT 0,")
            .append(NEED_SHOW).append(" INTEGER DEFAULT 1,")
            .append(EXTRA).append(" TEXT")
            .append(");").toString();

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 4) {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + HAS_SHOWN + " INTEGER");
        }

        if (oldVersion < 5) {
            // Unlike the fresh schema, weight is added here without a default. Rows that existed
            // before this step, and later inserts that omit it, get NULL instead of 0.
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + WEIGHT + " INTEGER");
        }

        if(oldVersion<7){
            // need_show gets the same default 1 as in the fresh schema, so existing rows receive
            // 1.
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + NEED_SHOW + " INTEGER DEFAULT 1 ");
        }

        if(oldVersion<11){
            db.execSQL("ALTER TABLE "+ TABLE_NAME +" ADD COLUMN "+EXTRA+" TEXT");
        }
    }
}
