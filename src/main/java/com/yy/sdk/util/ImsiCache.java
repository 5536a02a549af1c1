/*
 * A process-wide store mapping a SIM's subscriber id to the last phone number used with it, kept
 * in the "imsi_cache" preferences.
 */
package com.yy.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Which phone number was last used with which SIM (by its subscriber id), kept across starts. */
public final class ImsiCache {
    private static ImsiCache instance;
    private final SharedPreferences prefs;

    private ImsiCache(Context context) {
        prefs = context.getSharedPreferences("imsi_cache", Context.MODE_PRIVATE);
    }

    public static synchronized ImsiCache getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context when there is one, so the singleton, which lives as
            // long as the process, holds on to no activity.
            instance = new ImsiCache(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void save(String imsi, long phone) {
        // The subscriber id is the key, so saving again for the same id overwrites the number.
        prefs.edit().putLong(imsi, phone).apply();
    }
}
