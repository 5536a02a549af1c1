/*
 * Checks the upgrade from version 32. The test writes a contact.db file by hand, with the messages
 * table and an orderhistory table that has no uid column, adds one row to each and marks the file
 * as version 32. ContactDatabase.init must then bring it to DB_VERSION and keep both rows. The
 * order row must read uid 0 afterwards.
 */
package com.yy.iheima.content.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yy.iheima.content.db.schema.MessageTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Opening an older contact.db upgrades it in place and keeps its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactDatabaseTest {

    @Test
    public void upgradeFrom32KeepsOrdersAndAddsTheOwner() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // a version 32 database (the two tables read here): the order history has no uid column yet
        SQLiteDatabase db = context.openOrCreateDatabase(ContactDatabase.DB_NAME, Context.MODE_PRIVATE, null);
        MessageTable.createTable(db);
        db.execSQL("CREATE TABLE orderhistory(_id INTEGER PRIMARY KEY AUTOINCREMENT,seqid INTEGER NOT NULL,"
                + "bigosvr_orderid INTEGER NOT NULL,playstore_orderid TEXT,token TEXT,productid TEXT NOT NULL,"
                + "productname TEXT,price FLOAT DEFAULT 0,currency_unit TEXT,quantity INTEGER DEFAULT 0,time INTEGER,"
                + "charge_type INTEGER DEFAULT 0,charge INTEGER DEFAULT 0,curstep INTEGER DEFAULT 0,status INTEGER)");
        db.execSQL("INSERT INTO orderhistory(seqid, bigosvr_orderid, productid, curstep) VALUES (3, 42, 'credit_5', 8)");
        db.execSQL("INSERT INTO messages(chat_id, uid, content) VALUES (7, 7, 'kept')");
        // Closed after the version is set, so init opens the file fresh and runs the upgrade from
        // 32.
        db.setVersion(32);
        db.close();

        ContactDatabase.init(context);
        db = ContactDatabase.getDatabase();
        assertEquals(ContactDatabase.DB_VERSION, db.getVersion());
        Cursor c = db.rawQuery("SELECT seqid, productid, curstep, uid FROM orderhistory WHERE bigosvr_orderid = 42", null);
        assertTrue(c.moveToFirst());
        assertEquals(3, c.getInt(0));
        assertEquals("credit_5", c.getString(1));
        assertEquals(8, c.getInt(2));
        // Cursor.getInt reads NULL as 0 as well, so this holds whether the added column defaults
        // to 0 or was left NULL.
        assertEquals(0, c.getInt(3));
        c.close();
        c = db.rawQuery("SELECT content FROM messages WHERE chat_id = 7", null);
        assertTrue(c.moveToFirst());
        assertEquals("kept", c.getString(0));
        c.close();
    }
}
