/*
 * Appends timestamped log lines to a private app file and forwards each line to Logger too. init
 * creates the shared instance and opens its file, log writes through it and shutdown closes it;
 * log calls made before init do nothing. In release builds open leaves the file closed, so only
 * the Logger forwarding happens.
 */
package com.yy.iheima.util;

import android.content.Context;

import com.yy.sdk.util.BuildFlags;
import com.yy.sdk.util.Logger;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TaskLogger {
    public static final String LOG_FILE_MAIN = "task_log_main";
    public static final String LOG_FILE_SERVICE = "task_log_service";

    private static TaskLogger instance = null;
    boolean opened = false;
    Context context;
    Writer writer;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");
    String fileName;

    public TaskLogger(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
    }

    public static void init(Context ctx, String processName) {
        instance = new TaskLogger(ctx, processName);
        instance.open();
    }

    public static void log(String tag, String logStr) {
        if (instance != null) {
            instance.write(tag, logStr);
        }
    }

    public static void shutdown() {
        if (instance != null) {
            instance.close();
        }
    }

    public synchronized boolean open() {
        if (BuildFlags.IS_RELEASE) {
            opened = false;
        } else {
            try {
                // MODE_APPEND keeps earlier lines, so each run adds to the same file named by the
                // value passed to init.
                FileOutputStream stream = context.openFileOutput(fileName, Context.MODE_PRIVATE | Context.MODE_APPEND);
                writer = new OutputStreamWriter(stream);
                opened = true;
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            opened = false;
        }
        return false;
    }

    public synchronized void close() {
        if (opened) {
            try {
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            opened = false;
        }
    }

    public void write(String tag, String logStr) {
        // Lines read [timestamp:tag]message plus a newline, the timestamp following the pattern
        // set on dateFormat.
        String log = String.format("[%s:%s]%s\n", dateFormat.format(new Date()), tag, logStr);
        Logger.log(tag, logStr);
        if (opened) {
            try {
                writer.write(log);
                // Flushed after each line so the text reaches the file even if close is never
                // called.
                writer.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
