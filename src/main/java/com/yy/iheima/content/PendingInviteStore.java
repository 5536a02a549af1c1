/*
 * Keeps a list of user ids in private SharedPreferences as one comma-separated string. Adding
 * appends an id unless it is already there, and reading hands the whole list out and deletes it.
 * All methods share the class lock, so a read and its delete can't be split by an add.
 */
package com.yy.iheima.content;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The users picked in the sign-up's invite step whose friend requests are not sent yet; kept
 * until the step ends, across a restart of the app.
 */
public class PendingInviteStore {

    private static final String PREFS = "pending_invites";
    private static final String KEY_UIDS = "uids";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The picked users, forgotten as they are handed out (the screen submits them once). */
    public static synchronized List<Integer> getPendingUids(Context context) {
        // Read and cleared under one lock, so each stored id is handed out once; a second call
        // right after gets an empty list.
        List<Integer> uids = readUids(context);
        clear(context);
        return uids;
    }

    private static List<Integer> readUids(Context context) {
        List<Integer> uids = new ArrayList<Integer>();
        // An absent key gives "", which splits into one empty piece that the length check skips,
        // so the result is an empty list.
        for (String s : prefs(context).getString(KEY_UIDS, "").split(",")) {
            if (s.length() > 0) {
                uids.add(Integer.valueOf(s));
            }
        }
        return uids;
    }

    public static synchronized void addPendingUid(Context context, int uid) {
        List<Integer> uids = readUids(context);
        // A uid already stored is not added again.
        if (uids.contains(uid)) {
            return;
        }
        // Example: stored "12,34", uid 56: the builder gets a comma and becomes "12,34,56"; with
        // nothing stored it becomes "56".
        StringBuilder sb = new StringBuilder(prefs(context).getString(KEY_UIDS, ""));
        if (sb.length() > 0) {
            sb.append(',');
        }
        // commit writes before returning, so the next read under the lock sees the new list.
        prefs(context).edit().putString(KEY_UIDS, sb.append(uid).toString()).commit();
    }

    public static synchronized void clear(Context context) {
        prefs(context).edit().remove(KEY_UIDS).commit();
    }
}
