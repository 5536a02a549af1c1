/*
 * Persists up to 10 unsent report strings in SharedPreferences as a stack. Entries live under
 * StatisItemInfoJson1..N, with N stored in SavedInfoCount, and reads and removals work from the
 * highest index. Each change commits right away, so the count survives restarts.
 */
package com.yy.iheima.statis;

import android.content.Context;
import android.content.SharedPreferences;

public class StatisStorage {
    /**
     * Entries use the keys StatisItemInfoJson1..N.
     */
    public static final String KEY_ITEM_PREFIX = "StatisItemInfoJson";
    public static final String KEY_SAVED_COUNT = "SavedInfoCount";
    private static final int MAX_SAVED_COUNT = 10;
    public static final String PREFS_NAME = "NormalStatisInfo";
    /**
     * Static, so every new instance replaces the shared preferences reference.
     */
    private static SharedPreferences prefs;
    private int count;
    private Context ctx;
    private SharedPreferences.Editor editor;

    public StatisStorage(Context ctx2) {
        this.ctx = ctx2;
        prefs = this.ctx.getSharedPreferences(PREFS_NAME, 0);
        this.editor = prefs.edit();
        // Restores the count of entries saved by earlier runs.
        this.count = prefs.getInt(KEY_SAVED_COUNT, 0);
    }

    public synchronized boolean isEmpty() {
        return this.count == 0;
    }

    public synchronized int size() {
        return this.count;
    }

    public synchronized void removeLatest() {
        if (!isEmpty()) {
            // Removes the highest-numbered entry and writes the decremented count in the same
            // commit.
            this.editor.remove(KEY_ITEM_PREFIX + this.count);
            this.count--;
            this.editor.putInt(KEY_SAVED_COUNT, this.count);
            this.editor.commit();
        }
    }

    // when full, the most recently stored entry is dropped before appending
    public synchronized void append(String json) {
        // Example: with count 10, entry 10 is removed (count 9) and the new JSON is stored under
        // key 10, so the newest saved entry is the one replaced.
        if (size() >= MAX_SAVED_COUNT) {
            removeLatest();
        }
        this.count++;
        this.editor.putInt(KEY_SAVED_COUNT, this.count);
        this.editor.putString(KEY_ITEM_PREFIX + this.count, json);
        this.editor.commit();
    }

    /**
     * Reads the highest-numbered entry without removing it; returns null when storage is empty or
     * the entry is missing.
     */
    public synchronized String peekLatest() {
        if (!isEmpty()) {
            String json = prefs.getString(KEY_ITEM_PREFIX + this.count, "");
            if (json != "") {
                return json;
            }
        }
        return null;
    }

    public synchronized String pollLatest() {
        String res;
        res = peekLatest();
        // Removal happens even when the peek returned null, so a missing entry cannot stall
        // draining.
        removeLatest();
        return res;
    }
}
