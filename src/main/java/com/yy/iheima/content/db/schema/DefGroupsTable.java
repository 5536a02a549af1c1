/*
 * Defines the def_groups table, with one row per group identified by a unique, non-null sid, and
 * member uids, phones, nicknames, flags and admins stored as text. It also defines the upgrade
 * step that adds the favorite ordering column.
 */
package com.yy.iheima.content.db.schema;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class DefGroupsTable implements BaseColumns {
    public static final String TABLE_NAME = "def_groups";
    private static final String TEMP_TABLE_NAME = "def_groups_tmp";

    public static final String ID_COLUMN = _ID;
    public static final String NAME = "name";
    public static final String SID = "sid";
    public static final String TIMESTAMP = "timestamp";
    public static final String UIDS = "uids";
    public static final String PHONES = "phones";
    public static final String NICKNAMES = "nicknames";
    public static final String FLAGS = "flags";
    public static final String FAVORITE_ORDER = "favorite_order";
    public static final String ADMINS = "admins";
    public static final String PRIVATE = "private";
    public static final String LAST_TEXT_MSG_TS = "lasttextmsgts";
    public static final String ROLE = "role";
    public static final String MY_NICKNAME = "my_nickname";

    /**
     * favorite_order comes last, so a fresh table has the same column order as one that gained it
     * through upgrade; it defaults to 0 in both.
     */
    private static final String CREATE_TABLE_SQL = new StringBuilder().append("CREATE TABLE ").append(TABLE_NAME)
            .append("(").append(ID_COLUMN).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ").append(NAME).append(" TEXT, ")
            .append(SID).append(" INTEGER NOT NULL UNIQUE, ").append(TIMESTAMP).append(" INTEGER, ")
            .append(UIDS).append(" TEXT, ").append(PHONES).append(" TEXT, ").append(NICKNAMES).append(" TEXT, ")
            .append(FLAGS).append(" TEXT, ").append(ADMINS).append(" TEXT, ").append(PRIVATE).append(" INTEGER DEFAULT 0, ")
            .append(LAST_TEXT_MSG_TS).append(" INTEGER, ").append(ROLE).append(" INTEGER DEFAULT 0, ").append(MY_NICKNAME)
            .append(" TEXT ,")
            .append(FAVORITE_ORDER).append(" INTEGER DEFAULT 0")
            .append(" );").toString();


    public static void createTable(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    /**
     * Only databases below version 15 are altered, and no other column is added here. Every other
     * column of the create statement must therefore already be present in any database passed in.
     */
    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 15) {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + FAVORITE_ORDER + " INTEGER DEFAULT 0");
        }
    }
}
