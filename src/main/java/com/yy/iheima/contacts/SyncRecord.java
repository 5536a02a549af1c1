/*
 * Stores, in the app's private preferences, the last contact upload: the own phone, when it
 * happened, and the numbers sent. load, save and clear work on the preference file and the public
 * fields together. The caller loads, compares and changes the fields, and then saves.
 */
package com.yy.iheima.contacts;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * What the last contact upload sent to the server: the own phone, the time, and the set of phone
 * numbers, kept in the app's preferences so the next sync uploads only the difference.
 */
public class SyncRecord {

    private static final String PREFS = "contact_sync_record";

    public String myPhone;
    public long lastSyncTime;
    public Set<String> phoneSet = new HashSet<String>();

    private final Context context;

    public SyncRecord(Context context) {
        // Keeps the application context, so holding the record does not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * False when nothing was saved yet.
     */
    public boolean load() {
        SharedPreferences sp = prefs();
        // The time key shows that a record was saved; without it the fields keep their defaults.
        if (!sp.contains("last_sync_time")) {
            return false;
        }
        myPhone = sp.getString("my_phone", null);
        lastSyncTime = sp.getLong("last_sync_time", 0);
        // A copy, so that changes to phoneSet do not touch the set the preferences returned.
        phoneSet = new HashSet<String>(sp.getStringSet("phone_set", new HashSet<String>()));
        return true;
    }

    public void save() {
        // commit writes synchronously, so the record is on disk when save returns; a null phoneSet
        // is saved as an empty set.
        prefs().edit().putString("my_phone", myPhone).putLong("last_sync_time", lastSyncTime)
                .putStringSet("phone_set", phoneSet == null ? new HashSet<String>() : new HashSet<String>(phoneSet))
                .commit();
    }

    public void clear() {
        myPhone = null;
        lastSyncTime = 0;
        phoneSet = new HashSet<String>();
        // Empties the fields and the stored file, so the next load returns false.
        prefs().edit().clear().commit();
    }
}
