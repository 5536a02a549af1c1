/*
 * Creates the chats table if it is absent, keyed by a UNIQUE chat_id. upgrade does the same and
 * changes no existing columns.
 */
package com.yy.iheima.content.db.schema;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * One row per chat (1:1 or group, by chat_id) with its name, settings and sync state (ChatProvider,
 * ChatUtils, ChatSettingsDao).
 */
public class ChatsTable implements BaseColumns {

    public static final String TABLE_NAME = "chats";

    /**
     * receive_seq starts at -1 while ack_seq and send_seq start at 0, so a new chat shows nothing
     * received yet.
     */
    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, chat_id INTEGER NOT NULL UNIQUE, uid INTEGER, "
            + "chat_name TEXT, name TEXT, pinyin1 TEXT, pinyin2 TEXT, msg_top INTEGER DEFAULT 0, "
            + "new_msg_notify INTEGER DEFAULT 0, group_block_media_notify INTEGER DEFAULT 0, group_hash INTEGER, "
            + "group_show_name INTEGER DEFAULT 0, group_sid INTEGER, group_status INTEGER, group_timestamp INTEGER, "
            + "last_active_time INTEGER, last_content_id INTEGER, last_content_type INTEGER, "
            + "ack_seq INTEGER DEFAULT 0, receive_seq INTEGER DEFAULT -1, send_seq INTEGER DEFAULT 0)";

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Existing columns are left unchanged; only an absent table is made.
        createTable(db);
    }
}
