/*
 * A thin wrapper over android.util.Log. v and d check ENABLED first, while i, w, e and log always
 * write. Each level has a form taking a Throwable, whose stack trace is logged too.
 */
package com.yy.sdk.util;

import android.util.Log;

/**
 * The service side's log: every line goes to logcat under its tag. Lines of the debug and verbose
 * levels pass only while ENABLED is set (debug builds, or the "yysdk" tag made loggable).
 */
public class Logger {
    /**
     * Computed once when the class loads, so making the tag loggable later takes effect only in a
     * new process.
     */
    public static final boolean ENABLED = BuildFlags.DEBUG || Log.isLoggable("yysdk", Log.VERBOSE);

    /**
     * Protected rather than private, so the class can still be subclassed even though all its
     * methods are static.
     */
    protected Logger() {
    }

    public static void v(String tag, String msg) {
        if (ENABLED) Log.v(tag, msg);
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (ENABLED) Log.v(tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        if (ENABLED) Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (ENABLED) Log.d(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        Log.i(tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    /** A line that is always written, whatever the level. */
    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
