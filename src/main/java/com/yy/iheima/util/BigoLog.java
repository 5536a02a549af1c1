/*
 * Writes each log line to Android's logcat and, through FileLog, to a file log, gating every
 * leveled call on one shared minimum level. sLogLevel holds an android.util.Log priority, and a
 * method writes only when that priority is at or below its own. DEBUG_ENABLED lets every level
 * through. log() skips the gate entirely. Each method returns the logcat result, or 0 when the
 * line was suppressed.
 */
package com.yy.iheima.util;

import android.util.Log;

import com.yy.sdk.util.BuildFlags;

public class BigoLog {
    public static final String TAG_BIZ = "bigo-biz";

    public static final String TAG_MESSAGE = "bigo-message";
    public static final String TAG_NETWORK = "bigo-network";
    public static final String TAG_DATABASE = "bigo-database";
    public static final String TAG_CONTENT_PROVIDER = "bigo-contentprovider";
    public static final String TAG_CONTACT = "bigo-contact";
    public static final String TAG_PUSH = "bigo-push";
    public static final String TAG_HEADICON = "bigo-headicon";
    public static final String TAG_LIFECYCLE = "bigo-lifecycle";
    public static final String TAG_GROUP = "bigo-group";
    public static final String TAG_CHAT = "bigo-chat";
    public static final String TAG_OFFLINE = "bigo-offline";
    public static final String TAG_CONTACT_ADAPTER = "bigo-contact-adapter";
    public static final String TAG_NOTIFY = "bigo-notify";
    public static final String TAG_EXPANDMSG = "bigo-expandmsg";
    public static final String TAG_PHONE_BOOK_LOG = "bigo-phone-book-log";
    public static final String TAG_APP = "bigo-app";
    public static final String TAG_TASK = "bigo-task";

    private static final String TAG_ROOT = "bigo";
    /**
     * Fixed once at class load: true in debug builds or when the root tag "bigo" is loggable at
     * VERBOSE, and then it overrides sLogLevel for every level.
     */
    public static final boolean DEBUG_ENABLED = BuildFlags.DEBUG
            || Log.isLoggable(TAG_ROOT, Log.VERBOSE);

    /**
     * Starts at VERBOSE, so by default every level is written.
     */
    private static int sLogLevel = Log.VERBOSE;

    /**
     * Accepts only Log.VERBOSE through Log.ASSERT; any other value is logged as an error and
     * leaves the current level unchanged. Example: setLogLevel(Log.WARN) makes debug and info
     * return 0 while warn and error still write, unless DEBUG_ENABLED is set. Log.ASSERT silences
     * every leveled method but not log().
     */
    public static void setLogLevel(int level) {
        if (level < Log.VERBOSE || level > Log.ASSERT) {
            BigoLog.error(TAG_BIZ, "invalid log level->" + level);
            return;
        }
        sLogLevel = level;
    }

    // The file log numbers its levels from 1 (error) to 5 (verbose).
    public static int verbose(String tag, String msg) {
        // Stays 0 when the gate fails, so a suppressed call returns 0; when it passes, logcat and
        // the file log are written together.
        int ret = 0;
        if (sLogLevel <= Log.VERBOSE || DEBUG_ENABLED) {
            ret = Log.v(tag, msg);
            FileLog.enqueueLog(5, false, tag, msg);
        }
        return ret;
    }

    public static int verbose(String tag, String msg, Throwable tr) {
        int ret = 0;
        if (sLogLevel <= Log.VERBOSE || DEBUG_ENABLED) {
            ret = Log.v(tag, msg, tr);
            // The throwable overloads hand the exception to FileLog.logWithThrowable instead of
            // using enqueueLog.
            FileLog.logWithThrowable(5, false, tag, msg, tr);
        }
        return ret;
    }

    public static int info(String tag, String msg) {
        int ret = 0;
        if (sLogLevel <= Log.INFO || DEBUG_ENABLED) {
            ret = Log.i(tag, msg);
            FileLog.enqueueLog(3, false, tag, msg);
        }
        return ret;
    }

    public static int info(String tag, String msg, Throwable tr) {
        int ret = 0;
        if (sLogLevel <= Log.INFO || DEBUG_ENABLED) {
            ret = Log.i(tag, msg, tr);
            FileLog.logWithThrowable(3, false, tag, msg, tr);
        }
        return ret;
    }

    public static int debug(String tag, String msg) {
        int ret = 0;
        if (sLogLevel <= Log.DEBUG || DEBUG_ENABLED) {
            ret = Log.d(tag, msg);
            FileLog.enqueueLog(4, false, tag, msg);
        }
        return ret;
    }

    public static int debug(String tag, String msg, Throwable tr) {
        int ret = 0;
        if (sLogLevel <= Log.DEBUG || DEBUG_ENABLED) {
            ret = Log.d(tag, msg, tr);
            FileLog.logWithThrowable(4, false, tag, msg, tr);
        }
        return ret;
    }

    public static int warn(String tag, String msg) {
        int ret = 0;
        if (sLogLevel <= Log.WARN || DEBUG_ENABLED) {
            ret = Log.w(tag, msg);
            FileLog.enqueueLog(2, false, tag, msg);
        }
        return ret;
    }

    public static int warn(String tag, String msg, Throwable tr) {
        int ret = 0;
        if (sLogLevel <= Log.WARN || DEBUG_ENABLED) {
            ret =Log.w(tag, msg, tr);
            FileLog.logWithThrowable(2, false, tag, msg, tr);
        }
        return ret;
    }

    public static int error(String tag, String msg) {
        int ret = 0;
        if (sLogLevel <= Log.ERROR || DEBUG_ENABLED) {
            ret = Log.e(tag, msg);
            FileLog.enqueueLog(1, false, tag, msg);
        }
        return ret;
    }

    public static int error(String tag, String msg, Throwable tr) {
        int ret = 0;
        if (sLogLevel <= Log.ERROR || DEBUG_ENABLED) {
            ret = Log.e(tag, msg, tr);
            FileLog.logWithThrowable(1, false, tag, msg, tr);
        }
        return ret;
    }

    /** A line that is always written, whatever the level. */
    public static int log(String tag, String msg) {
        // The line is queued to the file log under the info level number before it goes to logcat
        // through Log.i.
        FileLog.enqueueLog(3, false, tag, msg);
        return Log.i(tag, msg);
    }
}
