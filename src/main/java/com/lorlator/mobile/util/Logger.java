/*
 * Every public method funnels into log with an Android priority; d/debug, i/info and e/error are
 * aliases. ASSERT is used only by boot: it passes the level filter whatever the level and is
 * emitted as INFO, so boot lines look like info lines in the output.
 */
package com.lorlator.mobile.util;

import android.util.Log;

import com.lorlator.mobile.videosdk.LogHandler;

/**
 * Log front end of the media engine. Messages below the set level are dropped; the rest go to the
 * handler set by setLogHandler, or to android.util.Log when none is set. boot messages are always
 * logged.
 */
public class Logger {
    private static int level = Log.DEBUG;
    private static volatile LogHandler handler;

    public static void setLevel(int level) {
        Logger.level = level;
    }

    public static void setLogHandler(LogHandler handler) {
        Logger.handler = handler;
    }

    private static void log(int priority, String tag, String msg, Throwable tr) {
        // Example with level WARN: d and i are dropped, warn and e pass, and boot passes and
        // prints as INFO.
        if (priority < level && priority != Log.ASSERT) {
            return;
        }
        if (tr != null) {
            // The stack trace becomes part of the message, so handlers get a single string.
            msg = msg + '\n' + Log.getStackTraceString(tr);
        }
        // One read of the volatile field, so a handler cleared in the meantime is not called
        // through null.
        LogHandler h = handler;
        if (h != null) {
            h.log(priority == Log.ASSERT ? Log.INFO : priority, tag, msg);
        } else {
            Log.println(priority == Log.ASSERT ? Log.INFO : priority, tag, msg);
        }
    }

    public static void boot(String tag, String msg) {
        log(Log.ASSERT, tag, msg, null);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void debug(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    public static void info(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    public static void warn(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(Log.ERROR, tag, msg, tr);
    }

    public static void error(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable tr) {
        log(Log.ERROR, tag, msg, tr);
    }
}
