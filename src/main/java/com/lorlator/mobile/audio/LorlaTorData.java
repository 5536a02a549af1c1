/*
 * Holds one process-wide SharedPreferences handle: init opens the app-private "lorlator_audio"
 * file, release drops it, and readers such as AudioParams skip loading and saving while it is
 * null.
 */
package com.lorlator.mobile.audio;

import android.content.Context;
import android.content.SharedPreferences;

/** Where the audio side keeps its tuning between calls: one preferences file of the app. */
public class LorlaTorData {
    private static SharedPreferences prefs;

    public static synchronized void init(Context context) {
        prefs = context.getSharedPreferences("lorlator_audio", Context.MODE_PRIVATE);
    }

    public static synchronized void release() {
        prefs = null;
    }

    /** The preferences, or null outside init/release. */
    public static synchronized SharedPreferences prefs() {
        return prefs;
    }
}
