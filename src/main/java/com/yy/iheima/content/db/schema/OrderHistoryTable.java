/*
 * Defines the orderhistory table, keyed by _id, with server and store order ids, a token, product
 * fields, price, quantity, charge and a step counter. createTable and upgrade share one CREATE
 * statement. upgrade adds the seqid and uid columns to tables made before those columns existed.
 */
package com.yy.iheima.content.db.schema;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class OrderHistoryTable implements BaseColumns {
    public static final String serverOrderIdColumn = "bigosvr_orderid";
    public static final String chargeColumn = "charge";
    public static final String chargeTypeColumn = "charge_type";
    public static final String currencyUnitColumn = "currency_unit";
    public static final String curStepColumn = "curstep";
    public static final String idColumn = "_id";
    public static final String playStoreOrderIdColumn = "playstore_orderid";
    public static final String priceColumn = "price";
    public static final String productIdColumn = "productid";
    public static final String productNameColumn = "productname";
    public static final String quantityColumn = "quantity";
    public static final String seqIdColumn = "seqid";
    public static final String tableName = "orderhistory";
    public static final String timeColumn = "time";
    public static final String tokenColumn = "token";
    public static final String uidColumn = "uid";
    public static final String statusColumn = "status";
    private static final String createTableSql = "CREATE TABLE orderhistory(_id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER DEFAULT 0,seqid INTEGER NOT NULL,bigosvr_orderid INTEGER NOT NULL,playstore_orderid TEXT,token TEXT,productid TEXT NOT NULL,productname TEXT,price FLOAT DEFAULT 0,currency_unit TEXT,quantity INTEGER DEFAULT 0,time INTEGER,charge_type INTEGER DEFAULT 0,charge INTEGER DEFAULT 0,curstep INTEGER DEFAULT 0,status INTEGER);";
    private static final String tempTableName = "orderhistory_tmp";

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(createTableSql);
    }

    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Before version 30 the table did not exist, so the full current statement runs. The early
        // return matters because that statement already has seqid and uid, and the ALTERs below
        // would then fail on duplicate columns. For example, version 29 creates the table and
        // stops, 30 adds both columns, and 31 or 32 adds only uid.
        if (oldVersion < 30) {
            db.execSQL(createTableSql);
            return;
        }
        if (oldVersion < 31) {
            db.execSQL("ALTER TABLE orderhistory ADD COLUMN seqid INTEGER DEFAULT 0");
        }
        if (oldVersion < 33) {
            db.execSQL("ALTER TABLE orderhistory ADD COLUMN uid INTEGER DEFAULT 0");
        }
    }
}
