/*
 * Reads and writes one boolean in a shared preferences file opened in multi-process mode. This
 * lets separate processes of the app see whether the invite step was finished. It is false until
 * something sets it.
 */
package com.yy.iheima.ipcoutlets;

import android.content.Context;

/**
 * State that the app's processes share through preferences: whether the sign-up's invite step
 * was finished for this account.
 */
public class IpcOutlet {

    private static final String PREFS = "ipc_outlet";
    private static final String KEY_INVITE_FINISHED = "invite_finished";

    public static void setInviteFinished(Context context, boolean finished) {
        // commit() writes the value synchronously and returns only after the write, so a read that
        // follows sees the new value.
        context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS).edit()
                .putBoolean(KEY_INVITE_FINISHED, finished).commit();
    }

    public static boolean isInviteFinished(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS).getBoolean(KEY_INVITE_FINISHED, false);
    }
}
