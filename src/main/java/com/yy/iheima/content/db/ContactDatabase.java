/*
 * One SQLiteOpenHelper per application process, reached through static methods. init opens it for
 * an application context and closes and replaces it when a different application calls. reset
 * deletes the file and starts an empty one. The helper creates every schema table on a new file
 * and gives each schema class the old and new versions on an upgrade. Until init has run,
 * getDatabase and getContext return null.
 */
package com.yy.iheima.content.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yy.iheima.content.db.schema.CallsTable;
import com.yy.iheima.content.db.schema.ChatRoomTable;
import com.yy.iheima.content.db.schema.ChatsTable;
import com.yy.iheima.content.db.schema.ContactsInfoTable;
import com.yy.iheima.content.db.schema.ContactsTable;
import com.yy.iheima.content.db.schema.DefGroupsTable;
import com.yy.iheima.content.db.schema.FriendRequestTable;
import com.yy.iheima.content.db.schema.MessageTable;
import com.yy.iheima.content.db.schema.OrderHistoryTable;
import com.yy.iheima.content.db.schema.ServerHistoryMessageTable;
import com.yy.iheima.content.db.schema.StrangerInfoTable;
import com.yy.iheima.content.db.schema.SubPhonebookTable;
import com.yy.iheima.content.db.schema.WeihuiContactTable;

/**
 * The app's one SQLite database, shared by every content provider of sg.bigo.content and the
 * helpers of com.yy.iheima.content. init opens it once per application; each schema class makes and
 * upgrades its own tables.
 */
public class ContactDatabase extends SQLiteOpenHelper {

    public static final String DB_NAME = "contact.db";
    /**
     * Raising this makes the next getWritableDatabase call onUpgrade on an existing file.
     */
    public static final int DB_VERSION = 33;

    /**
     * The helper of the current application; replaced by init and reset.
     */
    private static ContactDatabase instance;
    /**
     * The application context the helper was built with; ContactSyncManager compares against it to
     * find out whether the database has changed.
     */
    private static Context appContext;

    private final Context context;

    private ContactDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        // Falls back to the given context when it has no application context.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // one database per application: a new application (as each test's) opens its own
        if (instance == null || appContext != app) {
            if (instance != null) {
                instance.close();
            }
            appContext = app;
            instance = new ContactDatabase(appContext);
        }
    }

    /**
     * The open database; null before init.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        // The first call on a helper opens the file, running onCreate or onUpgrade as needed.
        return instance == null ? null : instance.getWritableDatabase();
    }

    /**
     * The application context init was given; null before init.
     */
    public static Context getContext() {
        return appContext;
    }

    /**
     * On logout: the database of the account is closed and deleted, and an empty one is opened
     * for the next.
     */
    public static synchronized void reset(Context context) {
        // init first makes sure instance and appContext belong to this application before the file
        // is dropped.
        init(context);
        // Closed before the delete, so no open handle is left on the removed file.
        instance.close();
        appContext.deleteDatabase(DB_NAME);
        // The new helper opens nothing yet; the empty file and its tables are made on the next
        // getDatabase.
        instance = new ContactDatabase(appContext);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only for a new file; every table and index is created in one pass.
        ContactsTable.createTable(db);
        ContactsInfoTable.createTable(db);
        DefGroupsTable.createTable(db);
        FriendRequestTable.createTable(db);
        MessageTable.createTable(db);
        OrderHistoryTable.createTable(db);
        ServerHistoryMessageTable.createTable(db);
        StrangerInfoTable.createTable(db);
        SubPhonebookTable.createTable(db);
        WeihuiContactTable.createTable(db);
        CallsTable.createTable(db);
        ChatsTable.createTable(db);
        ChatRoomTable.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each schema class gets both versions; the ones that take a context are handed the
        // helper's own.
        ContactsTable.upgrade(context, db, oldVersion, newVersion);
        ContactsInfoTable.upgrade(context, db, oldVersion, newVersion);
        DefGroupsTable.upgrade(db, oldVersion, newVersion);
        FriendRequestTable.upgrade(db, oldVersion, newVersion);
        MessageTable.upgrade(db, oldVersion, newVersion);
        OrderHistoryTable.upgrade(db, oldVersion, newVersion);
        ServerHistoryMessageTable.upgrade(db, oldVersion, newVersion);
        StrangerInfoTable.upgrade(context, db, oldVersion, newVersion);
        SubPhonebookTable.upgrade(context, db, oldVersion, newVersion);
        WeihuiContactTable.upgrade(context, db, oldVersion, newVersion);
        CallsTable.upgrade(db, oldVersion, newVersion);
        ChatsTable.upgrade(db, oldVersion, newVersion);
        ChatRoomTable.upgrade(db, oldVersion, newVersion);
    }
}
