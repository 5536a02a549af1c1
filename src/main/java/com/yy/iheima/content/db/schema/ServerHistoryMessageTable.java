/*
 * Holds the layout of the serverhistorymessages table, a message table with chat id, uid, seq,
 * direction, status, content, file path and thumbnail columns. upgrade only ever creates the
 * table, so both methods run the same statement.
 */
package com.yy.iheima.content.db.schema;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class ServerHistoryMessageTable implements BaseColumns {
    public static final String chatIdColumn = "chat_id";
    public static final String contentColumn = "content";
    public static final String directionColumn = "direction";
    public static final String idColumn = "_id";
    public static final String pathColumn = "path";
    public static final String seqColumn = "seq";
    public static final String statusColumn = "status";
    public static final String tableName = "serverhistorymessages";
    public static final String thumbPathColumn = "thumb_path";
    public static final String timeColumn = "time";
    public static final String uidColumn = "uid";
    private static final String createTableSql = "CREATE TABLE serverhistorymessages(_id INTEGER PRIMARY KEY AUTOINCREMENT,chat_id INTEGER NOT NULL,uid INTEGER NOT NULL,seq INTEGER,direction INTEGER,status INTEGER,content TEXT,path TEXT,thumb_path TEXT,time INTEGER);";

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(createTableSql);
    }

    /**
     * Databases older than 21 lack the table and get it built; from 21 on nothing runs, because a
     * plain CREATE TABLE would throw on a table that already exists.
     */
    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 21) {
            createTable(db);
        }
    }
}
