/*
 * Writes tagged log lines to a per-process file in the app's private logfiles directory without
 * blocking the caller. Each level method passes a level number to enqueueLog, which filters it,
 * may echo it to logcat, and posts a LogEntryTask to one HandlerThread; that task calls
 * writeLogEntry, which formats the line and hands it to appendToFile, where the file is rotated
 * once it grows past maxFileSize. init must run first: until a context is set every entry is
 * dropped. exportLogs posts a LogExportTask to the same thread, so it runs after entries queued
 * before it.
 */
package com.yy.iheima.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FileLog {
    /**
     * Indexed by level number: 0 is N, 1 E, 2 W, 3 I, 4 D and 5 V; levelName prints a blank for
     * any other level.
     */
    private static final String[] LEVEL_NAMES = new String[]{"N", "E", "W", "I", "D", "V"};
    public static final int LEVEL_DEBUG = 4;
    public static final int LEVEL_ERROR = 1;
    public static final int LEVEL_INFO = 0;
    public static final int LEVEL_NOTICE = 3;
    public static final int LEVEL_VERBOSE = 5;
    public static final int LEVEL_WARN = 2;
    private static final String LOG_DIR_NAME = "logfiles";
    private static final String TAG = "FileLog";
    private static Context appContext = null;
    private static SimpleDateFormat dateFormat = null;
    private static final boolean debugFileEnabled = true;
    private static boolean fileLogEnabled = false;
    private static Handler handler = null;
    private static HandlerThread handlerThread = null;
    private static File logDir = null;
    /**
     * Highest level kept; isLoggable drops anything above it, so the default 5 lets levels 0 to 5
     * through.
     */
    public static int logLevel = 5;
    /**
     * Counted in seconds; appendToFile turns it into milliseconds.
     */
    private static long maxAgeMillis = 604800;
    /**
     * Pruning leaves this many minus one recent backups before each rotation adds one, so at most
     * this many remain.
     */
    private static int maxOldFiles = 2;
    /**
     * Byte limit of 2 MiB; the live file is rotated on the first write after its length exceeds
     * it.
     */
    private static long maxFileSize = 2097152;
    /**
     * Held in enqueueLog around getWorkHandler, so concurrent first calls there start one
     * HandlerThread and one Handler.
     */
    private static Object lock = new Object();
    private static String pidString = null;
    private static String processName = null;
    /**
     * Cached per process by isLoggable: -1 not yet known, 0 file logging off, 1 on.
     */
    private static int remoteLogState = -1;

    /**
     * Lazily starts the filelog HandlerThread and a Handler on its looper; tasks posted here run
     * one at a time in post order, which keeps file writes and exports from overlapping.
     */
    private static Handler getWorkHandler() {
        if (handler != null) {
            return handler;
        }
        if (handlerThread == null) {
            handlerThread = new HandlerThread("filelog");
            handlerThread.start();
        }
        if (handler == null) {
            handler = new Handler(handlerThread.getLooper());
        }
        return handler;
    }

    /**
     * A null application is ignored and leaves any earlier context in place.
     */
    public static void init(Application application) {
        if (application != null) {
            appContext = application.getApplicationContext();
        }
    }

    public static Context getContext() {
        return appContext;
    }

    public static void verbose(String str, String str2) {
        enqueueLog(5, fileLogEnabled, str, str2);
    }

    public static void verbose(String str, String str2, Throwable th) {
        verbose(str, str2 + Log.getStackTraceString(th));
    }

    public static void debug(String str, String str2) {
        enqueueLog(4, fileLogEnabled, str, str2);
    }

    public static void debug(String str, String str2, Throwable th) {
        debug(str, str2 + Log.getStackTraceString(th));
    }

    public static void info(String str, String str2) {
        enqueueLog(3, fileLogEnabled, str, str2);
    }

    public static void info(String str, String str2, Throwable th) {
        info(str, str2 + Log.getStackTraceString(th));
    }

    public static void warn(String str, String str2) {
        enqueueLog(2, fileLogEnabled, str, str2);
    }

    public static void warn(String str, String str2, Throwable th) {
        warn(str, str2 + Log.getStackTraceString(th));
    }

    public static void error(String str, String str2) {
        enqueueLog(1, fileLogEnabled, str, str2);
    }

    public static void error(String str, String str2, Throwable th) {
        error(str, str2 + Log.getStackTraceString(th));
    }

    public static void logWithThrowable(int i, boolean z, String str, String str2, Throwable th) {
        enqueueLog(i, fileLogEnabled, str, str2 + Log.getStackTraceString(th));
    }

    /**
     * Checks isLoggable before anything else, echoes to logcat on the calling thread when z is
     * true, then queues the file write; the level methods pass fileLogEnabled as z.
     */
    public static void enqueueLog(int i, boolean z, String str, String str2) {
        if (isLoggable(i)) {
            if (z) {
                printLogcat(i, str, str2);
            }
            synchronized (lock) {
                getWorkHandler().post(new LogEntryTask(i, System.currentTimeMillis(), str, str2));
            }
        }
    }

    /**
     * Levels 0 and 3 both map to Log.i; any level outside 0 to 5 falls back to Log.d.
     */
    public static void printLogcat(int i, String str, String str2) {
        switch (i) {
            case 0:
                Log.i(str, str2);
                return;
            case 1:
                Log.e(str, str2);
                return;
            case 2:
                Log.w(str, str2);
                return;
            case 3:
                Log.i(str, str2);
                return;
            case 4:
                Log.d(str, str2);
                return;
            case 5:
                Log.v(str, str2);
                return;
            default:
                Log.d(str, str2);
                return;
        }
    }

    static void printDebug(String str, String str2) {
        Log.d(str, str2);
    }

    private static String levelName(int i) {
        return (i >= 0 && i < LEVEL_NAMES.length) ? LEVEL_NAMES[i] : " ";
    }

    private static String getPid() {
        if (pidString == null) {
            pidString = String.valueOf(android.os.Process.myPid());
        }
        return pidString;
    }

    /**
     * Accepts only levels from 0 to logLevel, e.g. -1 or 6 is refused with the default 5. The
     * context check must come before the process lookup, which reads the context.
     */
    private static boolean isLoggable(int i) {
        if (i < 0 || i > logLevel) {
            return false;
        }
        if (getContext() == null) {
            Log.w(TAG, "Can not log to file. Application is not set.");
            return false;
        }
        // file logging is turned off for the remote process
        if (remoteLogState == -1) {
            if (TextUtils.equals(getProcessLogFileName(), "sg_bigo_remote_log.blf")) {
                remoteLogState = 0;
            } else {
                remoteLogState = 1;
            }
        }
        return remoteLogState != 0;
    }

    /**
     * Opens or creates the private logfiles directory once and caches it; returns null while no
     * context is set.
     */
    static File getLogDir() {
        if (logDir == null) {
            Context context = getContext();
            if (context == null) {
                return null;
            }
            logDir = context.getDir(LOG_DIR_NAME, 0);
            Log.d(TAG, "init FileLogs dir: " + logDir);
        }
        return logDir;
    }

    /**
     * Uses the name of the running process with this pid, else package_pid, with '.', ':', space
     * and '/' turned into '_'; e.g. com.example.app:push gives com_example_app_push_log.blf. The
     * name is cached, so the lookup runs once per process, and callers must have a context set.
     */
    private static String getProcessLogFileName() {
        if (processName == null) {
            Context context = getContext();
            int myPid = android.os.Process.myPid();
            String name = context.getPackageName() + "_" + myPid;
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) context.getSystemService("activity")).getRunningAppProcesses();
            if (runningAppProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
                    if (myPid == runningAppProcessInfo.pid) {
                        name = runningAppProcessInfo.processName;
                    }
                }
            }
            processName = name.replace('.', '_').replace(':', '_').replace(' ', '_').replace('/', '_');
            Log.d(TAG, "init processName: " + processName);
        }
        return processName + "_log.blf";
    }

    /**
     * Formats '[time] pid level tag: message' with the current time, e.g. level 1 and tag net give
     * '[time] 1234 E net: text'. Any Exception or Error is logged to logcat and swallowed, so a
     * failed write cannot end the worker thread.
     */
    static void writeLogEntry(int i, long j, String str, String str2) {
        try {
            if (dateFormat == null) {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ", Locale.US);
            }
            appendToFile(String.format("[%s] %s %s %s: %s\n", new Object[]{dateFormat.format(new Date()), getPid(), levelName(i), str, str2}));
        } catch (Exception e) {
            Log.w(TAG, "exception: " + e);
        } catch (Error e2) {
            Log.w(TAG, "error: " + e2);
        }
    }

    /**
     * Appends one line to this process's log file, creating it when absent and doing nothing when
     * the path is a directory or cannot be created. Rotation renames the oversized file to a
     * backup first, so the line lands in a fresh file at the same path.
     */
    private static void appendToFile(String str) {
        File logDir = getLogDir();
        if (logDir != null) {
            String absolutePath = logDir.getAbsolutePath();
            absolutePath = absolutePath + File.separator + getProcessLogFileName();
            File file = new File(absolutePath);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (Exception e) {
                    Log.e(TAG, absolutePath, e);
                    return;
                }
            } else if (file.isDirectory()) {
                return;
            } else {
                // the file is too big: prune old backups, then rename it to a new backup
                if (file.length() > maxFileSize) {
                    File[] listFiles = logDir.listFiles();
                    int i;
                    File file2;
                    if (listFiles != null && listFiles.length > 0) {
                        List arrayList = new ArrayList();
                        long currentTimeMillis = System.currentTimeMillis();
                        // Age limit in milliseconds: 604800 * 1000 = 604,800,000, which is seven
                        // days.
                        long j = 1000 * maxAgeMillis;
                        for (File file3 : listFiles) {
                            if (file3 != null) {
                                String processLogFileName = getProcessLogFileName();
                                if (processLogFileName == null) {
                                    processLogFileName = "";
                                }
                                String name = file3.getName();
                                // Only this process's backups count, matched by file name prefix
                                // and the .old suffix; those past the age limit are deleted at
                                // once, the rest are kept for the count check.
                                if (name != null && name.startsWith(processLogFileName) && name.endsWith(".old")) {
                                    if (currentTimeMillis - file3.lastModified() > j) {
                                        Log.d(TAG, "delete old file:" + file3.getName());
                                        file3.delete();
                                    } else {
                                        arrayList.add(file3);
                                    }
                                }
                            }
                        }
                        // Trims backups so maxOldFiles - 1 remain before the new one; e.g. 3
                        // recent backups with maxOldFiles 2 gives (3 + 1) - 2 = 2 deletions,
                        // leaving 1 plus the new backup.
                        if (arrayList.size() > 0 && arrayList.size() + 1 > maxOldFiles) {
                            // Sorted oldest first, so the loop deletes the oldest backups.
                            Collections.sort(arrayList, new LastModifiedComparator());
                            i = 0;
                            for (int size = (arrayList.size() + 1) - maxOldFiles; i < size; size = size) {
                                if (i < arrayList.size()) {
                                    file2 = (File) arrayList.get(i);
                                    if (file2 != null) {
                                        Log.d(TAG, "delete more old file:" + file2.getName());
                                        file2.delete();
                                    }
                                }
                                i++;
                            }
                        }
                    }
                    // The backup keeps the log path as prefix and adds '.MMdd_HHmmss.SSS.old', the
                    // shape the pruning loop matches on later rotations.
                    file2 = new File(absolutePath + "." + new SimpleDateFormat("MMdd_HHmmss.SSS", Locale.US).format(new Date()) + ".old");
                    file.renameTo(file2);
                    Log.d(TAG, "rename log file to:" + file2.getAbsolutePath());
                }
            }
            try {
                // Append mode; the writer is opened and closed for every line, and after a rename
                // this creates a new file at the old path.
                FileWriter fileWriter = new FileWriter(file, true);
                fileWriter.write(str);
                fileWriter.flush();
                fileWriter.close();
            } catch (Exception e2) {
                Log.w(TAG, absolutePath, e2);
            }
        }
    }

    /**
     * Returns logfiles under the app's external files directory, creating it when missing; null
     * when no context is set or that external directory is unavailable.
     */
    public static File getExternalExportDir() {
        Context context = getContext();
        if (context != null) {
            File externalStorageDirectory = context.getExternalFilesDir(null);
            if (externalStorageDirectory != null && externalStorageDirectory.isDirectory()) {
                externalStorageDirectory = new File(externalStorageDirectory.getAbsolutePath() + File.separator + LOG_DIR_NAME);
                if (externalStorageDirectory.isFile()) {
                    externalStorageDirectory = new File(externalStorageDirectory.getAbsolutePath() + File.separator + "LOG" + Math.abs(System.currentTimeMillis()));
                }
                if (!externalStorageDirectory.exists()) {
                    externalStorageDirectory.mkdirs();
                }
                return externalStorageDirectory;
            }
        }
        return null;
    }

    /**
     * The copy itself runs in LogExportTask on the worker thread; without a context only an error
     * is logged.
     */
    public static void exportLogs() {
        if (getContext() == null) {
            Log.e(TAG, "exportLogFiles failed, context is null");
        } else {
            getWorkHandler().post(new LogExportTask());
        }
    }

    /**
     * Copies the whole source over the target through a channel transfer; an IOException is
     * printed rather than thrown, and both channels are closed in finally even on failure.
     */
    static void copyFile(File file, File file2) {
        Log.d(TAG, "copy data file:" + file + " -> " + file2);
        if (!file2.exists()) {
            try {
                file2.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(file).getChannel();
            outChannel = new FileOutputStream(file2).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inChannel != null) {
                try {
                    inChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outChannel != null) {
                try {
                    outChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.d(TAG, "exporting data file done.");
    }
}
