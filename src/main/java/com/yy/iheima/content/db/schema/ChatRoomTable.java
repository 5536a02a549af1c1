/*
 * Creates the three room tables if they are absent: one row per known room, one per visit and one
 * per invitation. upgrade runs the same statements, so it only adds tables that are missing.
 */
package com.yy.iheima.content.db.schema;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * The voice chat rooms (ChatRoomProvider, ChatRoomDao): chat_room, the rooms known;
 * chat_room_history, the rooms visited; chat_room_invitation, the invitations received.
 */
public class ChatRoomTable implements BaseColumns {

    public static final String ROOM_TABLE_NAME = "chat_room";
    public static final String HISTORY_TABLE_NAME = "chat_room_history";
    public static final String INVITATION_TABLE_NAME = "chat_room_invitation";

    public static void createTable(SQLiteDatabase db) {
        // room_id is UNIQUE here, so a second insert of the same room fails unless the insert
        // handles the conflict.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + ROOM_TABLE_NAME + " (" + _ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT, room_id INTEGER NOT NULL UNIQUE, owner_uid INTEGER, "
                + "sid INTEGER, name TEXT, user_count INTEGER, timestamp INTEGER, locked INTEGER DEFAULT 0)");
        // room_id is not unique in the history, so a room visited twice has two rows told apart by
        // time.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + HISTORY_TABLE_NAME + " (" + _ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT, room_id INTEGER NOT NULL, time INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + INVITATION_TABLE_NAME + " (" + _ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT, invite_uid INTEGER, room_id INTEGER NOT NULL, "
                + "time INTEGER, status INTEGER DEFAULT 0)");
    }

    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Existing tables keep their columns; only absent tables are made.
        createTable(db);
    }
}
