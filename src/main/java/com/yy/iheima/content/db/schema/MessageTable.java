/*
 * Creates and migrates the messages chat table in SQLite. createTable builds the current layout,
 * and upgrade walks version thresholds in order. Those steps add columns and, for databases older
 * than 17, move call rows into a calls table and rebuild messages without the retired columns.
 * hasColumn guards the last step, because a rebuilt table already carries total_msgs. The
 * deprecated constants keep old column names that the migration SQL still reads.
 */
package com.yy.iheima.content.db.schema;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

public class MessageTable implements BaseColumns {
    /**
     * Current layout: prev_seq starts at -1, server_seq at 0 and total_msgs at 1 when an insert
     * omits them. There is no type column or call column, since call rows are moved to the calls
     * table.
     */
    private static final String createTableSql = "CREATE TABLE messages(_id INTEGER PRIMARY KEY AUTOINCREMENT,chat_id INTEGER NOT NULL,uid INTEGER NOT NULL,seq INTEGER,direction INTEGER,status INTEGER,content TEXT,shared_2 TEXT,thumb_path TEXT,time INTEGER,prev_seq INTEGER DEFAULT -1,server_seq INTEGER DEFAULT 0,total_msgs INTEGER DEFAULT 1);";
    private static final String dropTableSql = "DROP TABLE IF EXISTS messages";
    public static final String tableName = "messages";
    private static final String tempTableName = "messages_tmp";
    public static final String idColumn = "_id";
    public static final String chatIdColumn = "chat_id";
    public static final String uidColumn = "uid";
    public static final String seqColumn = "seq";
    public static final String directionColumn = "direction";
    public static final String statusColumn = "status";
    public static final String contentColumn = "content";
    public static final String shared2Column = "shared_2";
    public static final String thumbPathColumn = "thumb_path";
    public static final String timeColumn = "time";
    public static final String prevSeqColumn = "prev_seq";
    public static final String serverSeqColumn = "server_seq";
    public static final String totalMsgsColumn = "total_msgs";
    @Deprecated
    private static final String deprecatedTypeColumn = "type";
    @Deprecated
    private static final int typeMessage = 0;
    @Deprecated
    private static final int typeCall = 1;
    @Deprecated
    private static final String callTypeColumn = "call_type";
    @Deprecated
    private static final String shared1Column = "shared_1";
    @Deprecated
    private static final String shared1AliasColumn = "shared_1";
    @Deprecated
    private static final String shared1LegacyColumn = "shared_1";
    private static final String shared2AltColumn = "shared_2";
    @Deprecated
    private static final String shared2LegacyColumn = "shared_2";
    @Deprecated
    private static final String callEndReasonColumn = "call_endreason";
    @Deprecated
    private static final String networkTypeColumn = "network_type";
    @Deprecated
    private static final String trafficTotalColumn = "traffic_total";

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(createTableSql);
    }

    /**
     * Each threshold check is separate, so an old database runs every later step in order. For
     * example, version 7 gets the column adds for 8 and 14, then the call move and rebuild for 17,
     * then the check for 21.
     */
    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 8) {
            db.execSQL("ALTER TABLE messages ADD COLUMN network_type INTEGER");
            db.execSQL("ALTER TABLE messages ADD COLUMN traffic_total INTEGER");
        }
        if (oldVersion < 14) {
            db.execSQL("ALTER TABLE messages ADD COLUMN prev_seq INTEGER DEFAULT -1");
            db.execSQL("ALTER TABLE messages ADD COLUMN server_seq INTEGER DEFAULT 0");
        }
        if (oldVersion < 17) {
            Log.e("mark", "[MessageTable]updating to v17..");
            moveCallRecords(db);
            rebuildTable(db);
        }
        // Databases below 17 reach here with total_msgs already created by the rebuild, so the
        // column lookup skips an ALTER that would fail on a duplicate column. Databases at 17 to
        // 20 get the column added here.
        if (oldVersion < 21 && !hasColumn(db, "messages", totalMsgsColumn)) {
            Log.e("mark", "[MessageTable]onUpgrade COLUMN_TOTAL_MSGS is not Exist");
            db.execSQL("ALTER TABLE messages ADD COLUMN total_msgs INTEGER DEFAULT 1");
        }
    }

    /**
     * Copies every type 1 row into calls, mapping shared_1 to duration and turning status=7 into 1
     * or 0 for is_read. A calls table with these columns must already exist. This must run before
     * rebuildTable, which discards those rows.
     */
    private static void moveCallRecords(SQLiteDatabase db) {
        db.execSQL("INSERT INTO calls(type,direction,date,duration,is_read,end_reason,uid,chat_id,seq,network,traffic_stat) SELECT call_type,direction,time,shared_1,status=7,call_endreason,uid,chat_id,seq,network_type,traffic_total FROM messages WHERE type=1 ORDER BY _id ASC");
    }

    /**
     * The old table is renamed first so createTable can reuse the name messages with the current
     * layout.
     */
    private static void rebuildTable(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE messages RENAME TO messages_tmp");
        createTable(db);
        // Only type 0 rows are copied back. _id is left out, so AUTOINCREMENT renumbers the rows
        // in their old order, and total_msgs takes its default of 1.
        db.execSQL("INSERT INTO messages(chat_id,uid,seq,direction,status,content,shared_2,thumb_path,time,prev_seq,server_seq) SELECT chat_id,uid,seq,direction,status,content,shared_2,thumb_path,time,prev_seq,server_seq FROM messages_tmp WHERE type=0 ORDER BY _id ASC");
        db.execSQL("DROP TABLE IF EXISTS messages_tmp");
    }

    /**
     * A SELECT with LIMIT 0 returns no rows, but the cursor still reports the table's column
     * names, so getColumnIndex gives -1 only for a missing column. Any exception leaves the result
     * false, and the finally block closes the cursor.
     */
    private static boolean hasColumn(SQLiteDatabase db, String table, String column) {
        boolean ret = false;
        Cursor cursor = null;
        try {
            try {
                cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
                if (cursor != null && cursor.getColumnIndex(column) != -1) {
                    ret = true;
                }
            } catch (Exception e) {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            return ret;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }
}
