/*
 * Build-time switches and a few log helpers. DEBUG is a compile-time false that the other debug
 * names copy and IS_RELEASE inverts. debugMode is the only flag here that can change while the app
 * runs.
 */
package com.yy.sdk.util;

import android.content.Context;

import com.yy.iheima.util.FileLog;

/**
 * Flags fixed when the app is built. This is the release build: DEBUG is off and IS_RELEASE on.
 * debugMode is the switch the About screen flips at run time.
 */
public final class BuildFlags {
    /**
     * A compile-time constant, so code guarded by it is left out of the compiled release.
     */
    public static final boolean DEBUG = false;
    public static final boolean IS_DEBUG = DEBUG;
    public static final boolean debug = DEBUG;
    public static final boolean isDebug = DEBUG;
    public static final boolean isDebugBuild = DEBUG;

    public static final boolean IS_RELEASE = !DEBUG;
    public static final boolean RELEASE = IS_RELEASE;

    /** Seats of a customer-service room show the pressable background. */
    public static final boolean SHOW_PRESS_STATE = true;
    public static final boolean pressBgEnabled = SHOW_PRESS_STATE;

    /** Verbose logging switched on from the About screen; off until then. */
    public static boolean debugMode = DEBUG;

    private BuildFlags() {
    }

    /** Copies the app's log files out to external storage, where a developer can read them. */
    public static void setDebugMode(Context context) {
        FileLog.exportLogs();
    }

    /**
     * This and the two helpers below log at info level, which Logger writes in every build.
     */
    public static void appendLog(String tag, String msg) {
        Logger.i(tag, msg);
    }

    public static void logCallInfo(String tag, String msg) {
        Logger.i(tag, msg);
    }

    public static void log(String tag, String msg) {
        Logger.i(tag, msg);
    }
}
