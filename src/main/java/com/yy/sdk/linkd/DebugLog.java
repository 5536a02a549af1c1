package com.yy.sdk.linkd;

import android.util.Log;

/**
 * Trace of the connection steps (lbs and linkd), written to the debug log.
 */
public class DebugLog {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
