/*
 * Maps between telephone area codes and city names by querying a read-only SQLite table unpacked
 * from a zip in the app assets, and keeps the device's last known location in shared preferences.
 * checkDatabase has to run first so the database file exists in the files directory; the query
 * methods then open it lazily and share one static handle. On a corruption error the handle is
 * closed and the file deleted, so the next checkDatabase unpacks a fresh copy. getSavedAreaCode
 * chains the saved location into a city lookup, and a city with no code found is reported to the
 * server as JSON.
 */
package com.yy.iheima.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;

import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.sdk.config.AppConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use the functions provided in this helper class for query/update data stored
 * in database.
 * 
 */
public class AreaCodeHelper {

    public final static String ZIP_NAME = "telAreaCode2.zip";
    public final static String DB_NAME = "telAreaCode2.db";
    private final static String TAG = "AreaCodeHelper";

    /**
     * Shared by all queries; null until openDatabase succeeds and set back to null by
     * closeAndDeleteDatabase.
     */
    private static SQLiteDatabase database = null;
    private static final String AREA_CODE_TABLE = "areacode";
    private static final String COLUMN_PROVINCE = "province";
    private static final String COLUMN_CITY = "city";
    private static final String COLUMN_CODE = "code";

    private final static String PREFS_NAME = "device_location";
    private final static String KEY_LOCATION = "location";

    /**
     * Both preference objects are created on first use from whatever context arrives first, then
     * reused for every later call.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor prefsEditor;

    // Saves the device location.
    public static void saveLocation(Context context, String location) {
        // The editor is built once and reused; commit writes synchronously and its success flag is
        // not checked.
        if (prefsEditor == null) {
            if (prefs == null) {
                prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            }
            prefsEditor = prefs.edit();
        }
        if (prefsEditor != null) {
            prefsEditor.putString(KEY_LOCATION, location);
            prefsEditor.commit();
        }
    }

    /**
     * Returns the province and city for an exact code match, or null when the code is null, the
     * database is absent or cannot be opened, no row matches, or any step throws.
     */
    public static String queryLocationByCode(Context context, String code) {
        String location = null;
        BigoLog.info(TAG, "query location: " + code);
        // Short-circuit: openDatabase runs only while no handle is cached.
        if (code != null && (database != null || openDatabase(context))) {
            String[] args = new String[] {
                code
            };
            Cursor cursor = null;
            try {
                cursor = database.query(AREA_CODE_TABLE, null, COLUMN_CODE + " = ? ", args, null, null, null);
            } catch (SQLiteDatabaseCorruptException e) {
                BigoLog.error("bigo-database", "AreaCode db corrupted, remove it.", e);
                closeAndDeleteDatabase(context);
            } catch (Exception error) {
            }
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        String province = cursor.getString(cursor.getColumnIndex(COLUMN_PROVINCE));
                        String city = cursor.getString(cursor.getColumnIndex(COLUMN_CITY));
                        // Prefixes the province unless the city already contains it: province "P"
                        // and city "C" give "PC", while city "PC" stays "PC". A null column value
                        // throws here and is caught below, leaving location null.
                        if (!city.contains(province)) {
                            city = province + city;
                        }
                        // set only after the whole row was read, so a failed read gives no location
                        location = city;
                    }
                    cursor.close();
                } catch (SQLiteDatabaseCorruptException e) {
                    BigoLog.error("bigo-database", "AreaCode db corrupted, remove it.", e);
                    closeAndDeleteDatabase(context);
                } catch (Exception error) {
                    BigoLog.warn("bigo-database", "AreaCode query location error", error);
                }
            }
        }

        return location;
    }

    /**
     * With nothing saved, null is passed on and queryAreaCodeByCity returns null without sending a
     * report.
     */
    public static String getSavedAreaCode(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        String city = prefs.getString(KEY_LOCATION, null);
        return queryAreaCodeByCity(context, city);
    }

    /**
     * Returns the code of the first row whose city column equals the given name exactly, or null.
     */
    public static String queryAreaCodeByCity(Context context, String city) {
        String code = null;
        BigoLog.info(TAG, "query area code: " + city);
        if (city != null && (database != null || openDatabase(context))) {
            String[] args = new String[] {
                city
            };
            Cursor cursor = null;
            // Holds the message of a corruption or read failure for the report; it stays null when
            // the lookup simply finds no row or a non-corruption query error is swallowed.
            String errorMsg = null;
            try {
                cursor = database.query(AREA_CODE_TABLE, null, COLUMN_CITY + " = ? ", args, null, null, null);
            } catch (SQLiteDatabaseCorruptException e) {
                BigoLog.error("bigo-database", "AreaCode db corrupted, remove it.", e);
                closeAndDeleteDatabase(context);
                errorMsg = e.getMessage();
            } catch (Exception error) {
            }
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        code = cursor.getString(cursor.getColumnIndex(COLUMN_CODE));
                    }
                    cursor.close();
                } catch (SQLiteDatabaseCorruptException e) {
                    BigoLog.error("bigo-database", "AreaCode db corrupted, remove it.", e);
                    closeAndDeleteDatabase(context);
                    errorMsg = e.getMessage();
                } catch (Exception error) {
                    BigoLog.warn("bigo-database", "AreaCode query error", error);
                    errorMsg = error.getMessage();
                }
            }

            // if cannot query area code by city name, report it to the server
            if (city != null && code == null) {
                HashMap<String, String> errorData = new HashMap<String, String>();
                errorData.put("city", city);
                if (errorMsg != null) {
                    errorData.put("errorMsg", errorMsg);
                }
                reportError(context, errorData);
            }
        }

        return code;
    }

    /**
     * Seconds since the epoch, narrowed to int.
     */
    private static int currentTimeSeconds() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * Posts even when a step throws: a YYServiceUnboundException from ConfigOutlets or a
     * JSONException leaves the object partly filled, possibly empty, and it is still sent with no
     * upload callback.
     */
    private static void reportError(Context context, HashMap<String, String> errorData) {
        JSONObject data = new JSONObject();
        try {
            int appid = ConfigOutlets.getAppId();
            // Keeps only the low 32 bits as a non-negative long, so a uid of -1 is sent as
            // 4294967295.
            long uid = ConfigOutlets.getUid() & 0xffffffffL;
            int timestamp = currentTimeSeconds();
            int version = AppConfig.getVersionCode(context);
            // the error map is copied directly into a JSON object
            JSONObject dataContent = new JSONObject(errorData);

            data.put("appid", String.valueOf(appid));
            data.put("version", String.valueOf(version));
            data.put("os", String.valueOf(2));
            data.put("uid", String.valueOf(uid));
            // The seconds timestamp doubles as the sequence id of the report.
            data.put("seqid", String.valueOf(timestamp));
            data.put("type", String.valueOf(2));
            data.put("data", dataContent);
        } catch (YYServiceUnboundException e) {
            BigoLog.error(TAG, e.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String postData = data.toString();
        FileUploadHelper.reportStatistic(context, postData, (FileUploadHelper.UploadCallback) null);
    }

    /**
     * Double-checked locking on the class so concurrent first queries open the file only once.
     * Returns false when the file is missing; when opening fails the file is deleted, so a later
     * checkDatabase re-extracts it.
     */
    private static boolean openDatabase(Context context) {
        if (database == null) {
            synchronized (AreaCodeHelper.class) {
                if (database == null) {
                    File datafile = new File(getFilesDirectory(context), DB_NAME);
                    if (!datafile.exists()) {
                        return false;
                    }

                    String path = datafile.getAbsolutePath();
                    try {
                        // Opened read-only and without localized collators.
                        database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY
                                | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (datafile.exists())
                            datafile.delete();
                    }
                }
            }
        }
        return database == null ? false : true;
    }

    /**
     * Deletes the file even when no handle was open, under the same class lock as opening and
     * unzipping.
     */
    private static void closeAndDeleteDatabase(Context context) {
        synchronized (AreaCodeHelper.class) {
            if (database != null) {
                try {
                    database.close();
                } catch (Exception e) {
                }
                database = null;
            }
            new File(getFilesDirectory(context), DB_NAME).delete();
        }
    }

    /**
     * Returns true when the database file already exists, without checking its contents, or when
     * unzipping it succeeds; false for a null context or a null files directory.
     */
    public static boolean checkDatabase(Context context) {
        BigoLog.info(TAG, "checkDB");
        boolean ret = false;
        if (context != null) {
            File FILESDIR = getFilesDirectory(context);
            if (FILESDIR == null) {
                BigoLog.error(TAG, "getFilesDir = null!");
            } else {
                // The files directory is created if absent so the unzip has a target.
                if (!FILESDIR.exists()) {
                    FILESDIR.mkdirs();
                }

                File dbFile = new File(FILESDIR, DB_NAME);
                if (!dbFile.exists()) {
                    BigoLog.debug(TAG, "!dbFile.exists()");
                    ret = unzipDatabase(context, FILESDIR);
                } else {
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * The result comes from ZipUtil.unzip into the files directory; an IOException, such as a
     * missing asset, gives false.
     */
    private static boolean unzipDatabase(Context context, File sdir) {
        synchronized (AreaCodeHelper.class) {
            try {
                InputStream is = context.getAssets().open(ZIP_NAME);
                BigoLog.info(TAG, "unzipFromRaw " + sdir.getName());
                return ZipUtil.unzip(is, sdir);
            } catch (IOException e) {
                return false;
            }
        }
    }

    private static File getFilesDirectory(Context context) {
        return context.getFilesDir();
    }
}
