/*
 * Resolves a phone number's seven-digit prefix to province, city and operator names, using a local
 * SQLite database that reloadData builds from data files unpacked from a zipped asset. A lookup
 * goes from lookupByNumber, which skips the international prefix, to getRegionByPrefix, which
 * checks an LRU cache and otherwise calls queryRegion. queryRegion reads the region row and turns
 * its codes into names through getProvinceName and getCityName, each with its own cache. All state
 * is static and shared: the open database, the caches and the enabled flag. reloadData clears that
 * flag while it rebuilds, so lookups return null until loading ends.
 */
package com.yy.iheima.contact.region;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.PhoneNumUtil;
import com.yy.iheima.util.ZipUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class RegionHelper {
    private static final String         TAG               = "RegionHelper";
    /**
     * The open helper, getDatabasePath and deleteDatabase all use this name, so they all refer to
     * the same file.
     */
    private static final String         REGION_DB_NAME    = "region.db";
    /**
     * The version stays at 1. Rebuilds are driven by the row counts that isDatabaseUpToDate
     * checks, not by onUpgrade.
     */
    private static final int            DB_VERSION        = 1;
    private static final String         TABLE_REGION      = "region";
    private static final String         TABLE_PLACE       = "place";
    private static final String         TABLE_OPERATOR    = "operator";

    // asset holding the packed data files
    private static final String         REGION_ZIP_NAME   = "region.zip";

    /**
     * There is one row per seven-digit prefix, stored as an integer. province and city are codes
     * into the place table, and operator is an index into OPERATORS.
     */
    private static final String         CREATE_REGION_TABLE = "create table " + TABLE_REGION
            + " (_id integer primary key autoincrement, prefix integer, province integer, city integer, operator integer)";
    /**
     * A type of 0 marks a province row and 1 marks a city row, matching the filters in
     * getProvinceName and getCityName.
     */
    private static final String         CREATE_PLACE_TABLE  = "create table " + TABLE_PLACE
            + " (_id integer primary key autoincrement, code integer, name text, type integer)";
    /**
     * This table is filled from operator.txt, but queryRegion takes operator names from the
     * OPERATORS array rather than from this table.
     */
    private static final String         CREATE_OPERATOR_TABLE = "create table " + TABLE_OPERATOR
            + " (_id integer primary key autoincrement, code integer, name text)";
    private static final String         CREATE_PLACE_INDEX    = "create index place_idx on place (code)";
    private static final String         CREATE_REGION_INDEX   = "create index region_idx on region (prefix)";
    
	/**
	 * Each statement's column order matches the field order of the row arrays the loaders build,
	 * because insertRows binds values by position.
	 */
	private static final String INSERT_REGION_SQL = "insert into "+TABLE_REGION+" (prefix , province, city, operator )"+
												" values( ?, ?, ?, ? )";
	private static final String INSERT_PLACE_SQL = "insert into "+TABLE_PLACE+" (code , name, type )"+
												" values( ?, ?, ? )";
	private static final String INSERT_OPERATOR_SQL = "insert into "+TABLE_OPERATOR+" (code , name )"+
												" values( ?, ? )";
    
    // lines inserted per transaction
    private static final int                 BATCH_SIZE = 10000;

    /**
     * openDatabase sets these lazily, and closeDatabase resets both and deletes the database file.
     */
    private static DbOpenHelper         dbHelper;
    private static SQLiteDatabase       database;

    /**
     * Fields hold names, not codes. A prefix with no matching row maps to EMPTY_INFO, whose fields
     * are all empty strings.
     */
    public static final class RegionInfo {
        public String prefix;
        public String province;
        public String city;
        public String operator;
        
		/**
		 * Returns just the city when it equals the province, otherwise province followed by city;
		 * for example, province "A" and city "B" give "AB".
		 */
		public String getLocation() {
            return city.equals(province) ? city : province + city;
        }
        
        @Override
        public String toString() {
            return "RegionInfo [prefix=" + prefix + ", province=" + province + ", city=" + city
                    + ", operator=" + operator + "]";
        }

    }

    /**
     * Each cache holds 50 entries. regionCache also stores misses as EMPTY_INFO, so an unknown
     * prefix is queried only once until it is evicted.
     */
    private static LruCache<String, RegionInfo> regionCache  = new LruCache<String, RegionInfo>(50);
    private static LruCache<Integer, String>    provinceCache = new LruCache<Integer, String>(50);
    private static LruCache<Integer, String>    cityCache     = new LruCache<Integer, String>(50);
    /**
     * A value of -1 means not yet computed; once computed it is the length of the device's country
     * code, or 0 when there is none.
     */
    private static int cachedLocalLength = -1;

    /**
     * Maps each table to the row count it should have. isDatabaseUpToDate compares live counts
     * against these, and reloadData iterates the keys to pick the file that loads each table.
     */
    private static HashMap<String, Integer> TABLE_COUNTS = new HashMap<String, Integer>();

    /**
     * The same instance is returned for every miss, so changing its public fields would affect
     * every cached miss.
     */
    private static RegionInfo EMPTY_INFO;

    static {
        TABLE_COUNTS.put(TABLE_REGION, 288731);
        TABLE_COUNTS.put(TABLE_PLACE, 455);
        TABLE_COUNTS.put(TABLE_OPERATOR, 3);

        EMPTY_INFO = new RegionInfo();
        EMPTY_INFO.prefix = "";
        EMPTY_INFO.province = "";
        EMPTY_INFO.city = "";
        EMPTY_INFO.operator = "";
    }

    private static class DbOpenHelper extends SQLiteOpenHelper {

        public DbOpenHelper(Context context) {
            super(context, REGION_DB_NAME, null, DB_VERSION);
        }

        /**
         * Runs only when the file does not exist. reloadData deletes the file first, so every
         * rebuild recreates the tables and indexes here.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_REGION_TABLE);
            db.execSQL(CREATE_PLACE_TABLE);
            db.execSQL(CREATE_OPERATOR_TABLE);
            db.execSQL(CREATE_PLACE_INDEX);
            db.execSQL(CREATE_REGION_INDEX);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

    }

    /**
     * Creates the helper on the first call and opens a writable database, which runs onCreate when
     * the file is absent. An open failure is printed, and the method reports whether a handle now
     * exists.
     */
    private static synchronized boolean openDatabase(Context ctx) {
        if (dbHelper == null) {
            synchronized (RegionHelper.class) {
                dbHelper = new DbOpenHelper(ctx);
                if (database == null) {
                    try {
                        database = dbHelper.getWritableDatabase();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        return database != null;
    }

    /**
     * Besides closing the handle, this deletes the database file when a helper exists, so the next
     * openDatabase starts with empty tables. queryRegion calls it on corruption, and reloadData
     * calls it before rebuilding.
     */
    private static synchronized void closeDatabase(Context ctx) {
        synchronized (RegionHelper.class) {
            if (database != null) {
                try {
                    database.close();
                } catch (Exception ex) {
                }
                database = null;
            }

            if (dbHelper != null) {
                dbHelper.close();
                ctx.deleteDatabase(REGION_DB_NAME);
                dbHelper = null;
            }
        }
    }

    /**
     * reloadData clears this during a rebuild; while it is false, getRegionByPrefix and
     * lookupByNumber return null without touching the database.
     */
    private static AtomicBoolean enabled = new AtomicBoolean(true);

    /**
     * Computes the length once and caches it; for example, a country code of "86" gives 2.
     */
    public static int getLocalPhoneLength(Context ctx) {
        if (cachedLocalLength == -1) {
            final String localPhone = PhoneNumUtil.getCountryCode(ctx);
            if (localPhone != null) {
                cachedLocalLength = localPhone.length();
            } else {
                cachedLocalLength = 0;
            }
        }
        return cachedLocalLength;
    }

    /**
     * Takes the calling code from the number itself, falling back to the device's code. Returns
     * null for an empty number, a code other than 86, disabled lookups, an unavailable database,
     * or fewer than seven digits after the skipped part.
     */
    public static RegionInfo lookupByNumber(Context ctx, String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            // only numbers with country code 86 are looked up
            String countryCode = PhoneNumUtil.getCountryCode(phoneNumber);
            if (countryCode == null) {
                countryCode = PhoneNumUtil.getCountryCode(ctx);
            }

            if (countryCode != null && countryCode.equalsIgnoreCase("86")) {
                if (enabled.get() && (database != null || openDatabase(ctx))) {
                    // The number of leading characters to skip is the calling code length plus 1
                    // for "+" or 2 for "00". Example: "+8613812345678" with calling code "86"
                    // skips 3 characters and uses prefix "1381234".
                    int localLength = 0;
                    // Numbers with neither "+" nor "00" skip nothing, so "13812345678" uses prefix
                    // "1381234".
                    if (phoneNumber.startsWith("+")) {
                        localLength = countryCode.length() + 1;
                    } else if (phoneNumber.startsWith("00")) {
                        localLength = countryCode.length() + 2;
                    }

                    // Requires at least seven characters after the skipped part, which keeps the
                    // substring end in range.
                    if (phoneNumber != null && phoneNumber.length() - localLength >= 7) {
                        final String prefix = phoneNumber.substring(localLength, localLength + 7);
                        return getRegionByPrefix(ctx, prefix);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Serves from regionCache first. On a miss it queries, then caches the result, or EMPTY_INFO
     * when queryRegion returns null (no row, or a failed query). It returns null only when lookups
     * are disabled or no database opens.
     */
    public static RegionInfo getRegionByPrefix(Context ctx, String prefix) {
        if (enabled.get() && (database != null || openDatabase(ctx))) {
            RegionInfo info;
            info = regionCache.get(prefix);
            if (info == null) {
                info = queryRegion(ctx, prefix);
                if (info == null) {
                    info = EMPTY_INFO;
                }
                regionCache.put(prefix, info);
            }
            return info;
        }

        return null;
    }

    /**
     * Reads the first region row for the prefix and converts its province and city codes to names.
     * Returns null when no row matches or the query fails. On corruption it closes and deletes the
     * database, so the next lookup reopens an empty one through openDatabase.
     */
    private static synchronized RegionInfo queryRegion(Context ctx, String prefix) {
        BigoLog.debug(TAG, "query: " + prefix);

        RegionInfo info = null;
        Cursor cursor = null;
        try {
            cursor = database.query(TABLE_REGION, null, "prefix = ? ", new String[] { prefix },
                    null, null, null);
        } catch (Exception ex) {
        }
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    info = new RegionInfo();
                    info.prefix = prefix;
                    int provinceId = cursor.getInt(cursor.getColumnIndex("province"));
                    int cityId = cursor.getInt(cursor.getColumnIndex("city"));
                    info.province = getProvinceName(provinceId);
                    info.city = getCityName(cityId);

                    int operatorId = cursor.getInt(cursor.getColumnIndex("operator"));
                    // OPERATORS has four entries and index 0 is empty; an id outside 1..3 leaves
                    // operator null.
                    if ( operatorId>=1 && operatorId<=3 ){
                    	info.operator =  OPERATORS[operatorId];
                    }
                } else {
                    info = null;
                }
                cursor.close();
            }
        } catch (SQLiteDatabaseCorruptException e) {
            BigoLog.error("bigo-database", "region db corrupted, remove it.", e);
            closeDatabase(ctx);
        } catch (Exception ex) {
            BigoLog.warn("bigo-database", "region query error", ex);
        }

        BigoLog.debug(TAG, "query -> " + info);
        return info;
    }

    /**
     * Looks up the place row with this code and type 1, and caches the name only when one is
     * found. Absent names and errors return an empty string and are not cached, so they are
     * queried again next time.
     */
    private static synchronized String getCityName(int cityCode) {
        String cityName = cityCache.get(cityCode);
        if (cityName == null) {
            try {
                Cursor cursor = null;
                try {
                    cursor = database.query(
                            TABLE_PLACE,
                            null,
                            String.format("%s = ? AND %s = ?", "code", "type"),
                            new String[] { String.valueOf(cityCode), String.valueOf(1) }, null,
                            null, null);
                } catch (Exception ex) {
                }
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        cityName = cursor.getString(cursor.getColumnIndex("name"));
                        if (cityName != null) {
                            cityCache.put(cityCode, cityName);
                        }
                    }
                    cursor.close();
                }
            } catch (Exception ex) {
                BigoLog.warn("bigo-database", "region helper getCity error", ex);
            }
        }
        return cityName == null ? "" : cityName;
    }

    /**
     * Works the same way as getCityName but filters on type 0, with its own cache.
     */
    private static synchronized String getProvinceName(int provinceCode) {
        String province = provinceCache.get(provinceCode);
        if (province == null) {
            try {
                Cursor proCursor = null;
                try {
                    proCursor = database.query(
                            TABLE_PLACE,
                            null,
                            String.format("%s = ? AND %s = ?", "code", "type"),
                            new String[] { String.valueOf(provinceCode), String.valueOf(0) }, null,
                            null, null);
                } catch (Exception ex) {
                }
                if (proCursor != null) {
                    if (proCursor.moveToFirst()) {
                        province = proCursor.getString(proCursor.getColumnIndex("name"));
                        if (province != null) {
                            provinceCache.put(provinceCode, province);
                        }
                    }
                    proCursor.close();
                }
            } catch (Exception ex) {
                BigoLog.warn("bigo-database", "region helper getProvince error", ex);
            }
        }
        return province == null ? "" : province;
    }

    /**
     * Rebuilds only when isDatabaseUpToDate reports a missing or mismatched database. It disables
     * lookups, deletes the database, and loads each table from its extracted file. Lookups are
     * re-enabled afterwards whether or not loading succeeded, since both loaders only log their
     * failures.
     */
    public static void reloadData(Context ctx) {
        if (!isDatabaseUpToDate(ctx)) {
            enabled.set(false);

            // delete current db file
            closeDatabase(ctx);
            // Also removes the journal, WAL and master-journal files left beside the database.
            deleteDatabaseFiles(ctx.getDatabasePath(REGION_DB_NAME));

            // The region table reads the binary file "region"; the others read "<table>.txt", for
            // example "place.txt". Each loader reopens the database, which runs onCreate on the
            // fresh file.
            for (String key : TABLE_COUNTS.keySet()) {
                if (TABLE_REGION.equals(key)) {
                    loadRegionFile(key, key, ctx);
                } else {
                    loadPlaceFile(key, key + ".txt", ctx);
                }
            }
            enabled.set(true);
        }
    }

    /**
     * Opens the file read-only and compares count(_id) for each table against TABLE_COUNTS. A
     * mismatch, a missing file, or an SQLite error such as a missing table gives false; for
     * example, a partial load leaving region with 10000 rows forces a rebuild.
     */
    private static synchronized boolean isDatabaseUpToDate(Context ctx) {
        File dbFile = ctx.getDatabasePath(REGION_DB_NAME);
        if (dbFile.exists()) {
            SQLiteDatabase checkDb = null;
            try {
                checkDb = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null,
                        SQLiteDatabase.OPEN_READONLY);

                boolean upToDate = true;
                Cursor cursor;
                for (String tableName : TABLE_COUNTS.keySet()) {
                    cursor = checkDb.rawQuery("select count(" + BaseColumns._ID + ") from "
                            + tableName, null);
                    if (cursor != null) {
                        // A cursor with no first row leaves upToDate unchanged.
                        if (cursor.moveToFirst() && cursor.getInt(0) != TABLE_COUNTS.get(tableName)) {
                            upToDate = false;
                        }
                        cursor.close();
                    }
                }
                return upToDate;
            } catch (SQLiteException e) {
                e.printStackTrace();
                return false;
            } finally {
                if (checkDb != null) {
                    checkDb.close();
                }
            }
        }
        return false;
    }

    /**
     * Returns true when fileName already exists in the app files directory. Otherwise it unpacks
     * the whole rawName asset there and returns the unzip result. The directory is created first
     * if needed.
     */
    private static boolean ensureFileExtracted(Context ctx, String fileName, String rawName) {
        boolean val = false;
        BigoLog.debug(TAG, "checkFile");
        if (ctx != null) {
            File dataDir = ctx.getFilesDir();
            if (dataDir != null) {
                if (!dataDir.exists()) {
                    dataDir.mkdirs();
                }
            } else {
                BigoLog.error(TAG, "getFilesDir = null!");
                return val;
            }
            File file = new File(dataDir, fileName);
            if (!file.exists()) {
                BigoLog.info(TAG, "!file.exists()");
                try {
                    InputStream is = ctx.getAssets().open(rawName);
                    val = unzipAsset(ctx, dataDir, is);
                } catch (Exception ex) {
                    BigoLog.warn(TAG, ex.getMessage());
                }
            } else {
                val = true;
            }
        }
        return val;

    }

    /**
     * Inserts every row in one transaction using one compiled statement. Any exception, such as a
     * non-numeric field, skips setTransactionSuccessful, so endTransaction rolls back the whole
     * batch.
     */
    private static synchronized void insertRows(String table, ArrayList<String[]> list) {
        SQLiteStatement stmt = null;
        try {
        	String sql = null;
        	if ( TABLE_REGION.equals(table) ){
        		sql = INSERT_REGION_SQL;
        	}else if ( TABLE_PLACE.equals(table) ){
        		sql = INSERT_PLACE_SQL;
        	}else if ( TABLE_OPERATOR.equals(table) ){
        		sql = INSERT_OPERATOR_SQL;
        	}
            stmt = database.compileStatement(sql);
            database.beginTransaction();
            for (String[] row : list) {
            	// Compares by reference, so table must be one of the TABLE_ constants themselves,
            	// as reloadData passes them. Rows are [prefix, province, city, operator], [code,
            	// name, type] or [code, name].
            	if ( table==TABLE_REGION ){
            		stmt.bindLong(1, Integer.parseInt(row[0]));
                    stmt.bindLong(2, Integer.parseInt(row[1]));
                    stmt.bindLong(3, Integer.parseInt(row[2]));
                    stmt.bindLong(4, Integer.parseInt(row[3]));
            	}else if ( table==TABLE_PLACE ){
            		stmt.bindLong(1, Integer.parseInt(row[0]));
                    stmt.bindString(2, row[1]);
                    stmt.bindLong(3, Integer.parseInt(row[2]));
            	}else if ( table==TABLE_OPERATOR ){
            		stmt.bindLong(1, Integer.parseInt(row[0]));
                    stmt.bindString(2, row[1]);
            	}
                stmt.executeInsert();
            }
            database.setTransactionSuccessful();
    	} catch (Exception e) {
            BigoLog.warn(TAG, e.getMessage());
        } finally {
            try {
                if (stmt != null)
                    stmt.close();
                database.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // the region file is a sequence of 6-byte headers, each followed by a number of 3-byte entries
    private static synchronized void loadRegionFile(String table, String fileName, Context ctx) {
        // Each header block ends with one insertRows call, so one transaction covers one header's
        // rows.
        if (database != null || openDatabase(ctx)) {
            if (ensureFileExtracted(ctx, fileName, REGION_ZIP_NAME)) {
                try {
                    FileInputStream in = ctx.openFileInput(fileName);
                    byte[] bytes = new byte[6];
                    int[] ints = new int[6];
                    byte[] bytes2 = new byte[3];
                    int[] ints2 = new int[3];

                    ArrayList<String[]> list = new ArrayList<String[]>();
                    int beginPrefix = 0;
                    boolean labelFirst = false;

                    while (in.read(bytes, 0, 6) != -1) {
                        for (int i = 0; i < 6; i++) {
                            ints[i] = (int) bytes[i] & 0xFF;
                        }

                        // Header bytes 0 and 1 form the leading digits shared by the block; for
                        // example, 0x00 and 0x8A give 138.
                        int headerNumber = ints[0] << 8 | ints[1];
                        String headerPref = Integer.toString(headerNumber);
                        // The top two bits of header byte 2 are the operator id, 0 to 3.
                        int headerOperator = ints[2] & 0xC0;
                        headerOperator = headerOperator >> 6;
                        String headerOper = Integer.toString(headerOperator);

                        // The low 6 bits of byte 2 and all of byte 3 form a 14-bit starting value
                        // for the suffixes.
                        int frameLength = (ints[2] & 0x3F) << 8 | ints[3];
                        // Bytes 4 and 5 give the number of 3-byte entries in this block, including
                        // any jump entries.
                        int frameCount = ints[4] << 8 | ints[5];

                        while (frameCount > 0) {
                            in.read(bytes2, 0, 3);
                            for (int i = 0; i < 3; i++) {
                                ints2[i] = (int) bytes2[i] & 0xFF;
                            }

                            frameCount--;
                            // an entry whose low 6 bits are zero sets a new start position
                            if ((ints2[2] & 0x3F) == 0) {
                                // The top 18 bits, times 15, plus frameLength give the new start;
                                // for example, 2 and 100 give 130. This uses up a second entry,
                                // which is then decoded as data below.
                                int destNumber = ints2[0] << 16 | ints2[1] << 8 | ints2[2];

                                labelFirst = true;
                                beginPrefix = (destNumber >> 6) * 15 + frameLength;

                                in.read(bytes2, 0, 3);
                                for (int i = 0; i < 3; i++) {
                                    ints2[i] = (int) bytes2[i] & 0xFF;
                                }

                                frameCount--;
                            }

                            // The province code is the top 5 bits of byte 0 (0 to 31). The city
                            // code below combines the low 3 bits of byte 0 with the top 6 bits of
                            // byte 1 (0 to 511).
                            int provinceId = ints2[0] & 0xF8;
                            provinceId = provinceId >> 3;
                            String provinceCode = Integer.toString(provinceId);

                            int cityId = ints2[0] & 0x07;
                            cityId = cityId << 6;
                            cityId = cityId | ((ints2[1] & 0xFC) >> 2);
                            String cityCode = Integer.toString(cityId);

                            // The offset is a 4-bit value, 0 to 15, built from the low 2 bits of
                            // byte 1 and the top 2 bits of byte 2. labelEnd, the low 6 bits of
                            // byte 2, is how many consecutive suffixes to emit.
                            int labelStart = ints2[1] & 0x03;
                            labelStart = labelStart << 2;
                            labelStart = labelStart | ((ints2[2] & 0xC0) >> 6);
                            int labelEnd = ints2[2] & 0x3F;

                            // An offset of 15 continues the previous run by adding 63. Any other
                            // offset is added to the previous start, or to a jump's start; for
                            // example, a start of 100 with offset 3 and count 5 gives suffixes 103
                            // to 107, and 103 becomes the new base.
                            if (labelStart != 15) {
                                if (labelFirst) {
                                    frameLength = beginPrefix;
                                }
                                beginPrefix = frameLength + labelStart;
                                labelFirst = false;
                                frameLength = beginPrefix;
                            } else {
                                beginPrefix += 63;
                            }

                            for (int i = 0; i < labelEnd; i++) {
                                int res = beginPrefix + i;
                                // The suffix is zero-padded to four digits, so with header 138 a
                                // suffix of 103 gives prefix "1380103".
                                list.add(new String[] {
                                        headerPref + String.format("%04d", res),
                                        provinceCode, cityCode, headerOper });
                            }
                        }
                        insertRows(table, list);
                        list.clear();
                    }
                    in.close();

                } catch (Exception ex) {
                    BigoLog.warn(TAG, ex.getMessage());
                }
            }
        }
    }

    /**
     * Reads UTF-8 lines, splits each on commas, and inserts every BATCH_SIZE lines plus any
     * remainder; for example, 25000 lines insert as 10000, 10000 and 5000. A name containing a
     * comma would shift the positional fields.
     */
    private static synchronized void loadPlaceFile(String table, String fileName, Context ctx) {
        if (database != null || openDatabase(ctx)) {
            if (ensureFileExtracted(ctx, fileName,REGION_ZIP_NAME)) {
                try {
                    // Uses the same directory that ensureFileExtracted unpacks into.
                    String filePath = ctx.getFilesDir() + "/" + fileName;
                    BufferedReader fileIn = new BufferedReader(new InputStreamReader(
                            new FileInputStream(filePath), "UTF-8"));

                    ArrayList<String[]> list = new ArrayList<String[]>();
                    String line;
                    int count = 0;
                    while ((line = fileIn.readLine()) != null) {
                        list.add(line.split(","));
                        if (++count % BATCH_SIZE == 0) {
                            insertRows(table, list);
                            list.clear();
                        }
                    }
                    if (!list.isEmpty()) {
                        insertRows(table, list);
                        list.clear();
                    }
                    fileIn.close();

                } catch (Exception ex) {
                    BigoLog.warn(TAG, ex.getMessage());
                }
            }
        }

    }

    /**
     * Holds the class lock while unpacking every entry of the stream into destDir, and returns the
     * unzip result.
     */
    private static boolean unzipAsset(Context ctx, File destDir, InputStream source) {
        synchronized (RegionHelper.class) {
            BigoLog.error("SplashActivity", "unzipFromRaw " + destDir.getName() + "");
            return ZipUtil.unzip(source, destDir);
        }
    }
    
    /**
     * Deletes the file and its SQLite side files (-journal, -shm, -wal, and any name starting with
     * "<name>-mj" in the same directory). Returns true if any single deletion succeeded, and
     * throws on null.
     */
    public static boolean deleteDatabaseFiles(File file) {
        if (file == null) {
            throw new IllegalArgumentException("file must not be null");
        }
        boolean deleted = false;
        deleted |= file.delete();
        deleted |= new File(file.getPath() + "-journal").delete();
        deleted |= new File(file.getPath() + "-shm").delete();
        deleted |= new File(file.getPath() + "-wal").delete();
        File dir = file.getParentFile();
        if (dir != null) {
            final String prefix = file.getName() + "-mj";
            File[] masterJournals = dir.listFiles(new PrefixFileFilter(prefix));
            if (masterJournals != null) {
                for (File masterJournal : masterJournals) {
                    deleted |= masterJournal.delete();
                }
            }
        }
        return deleted;
    }
    
    /**
     * Indexed by the operator id stored in region rows; index 0 is an empty string.
     */
    public static String[] OPERATORS = {"","\u79fb\u52a8","\u8054\u901a","\u7535\u4fe1"};
}
