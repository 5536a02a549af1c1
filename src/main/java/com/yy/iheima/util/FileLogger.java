/*
 * Writes timestamped lines to a private app file opened in append mode, through one shared
 * instance. init creates that instance on the file app_log and opens it; writeLog and closeLogger
 * forward to it and do nothing before init. Each written line is also echoed to logcat at info
 * level.
 */
package com.yy.iheima.util;

import android.content.Context;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLogger {
    private static FileLogger instance = null;
    Context context = null;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");
    String fileName = null;
    boolean opened = false;
    Writer writer;

    public FileLogger(Context context, String str) {
        this.context = context;
        this.fileName = str;
    }

    /**
     * MODE_APPEND keeps earlier contents; on failure opened stays false, so write skips every
     * line.
     */
    public synchronized boolean open() {
        boolean z;
        try {
            this.writer = new OutputStreamWriter(this.context.openFileOutput(this.fileName, Context.MODE_APPEND));
            this.opened = true;
            z = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            this.opened = false;
            z = false;
        }
        return z;
    }

    /**
     * Does nothing unless open; afterwards write skips lines until open succeeds again.
     */
    public synchronized void close() {
        if (this.opened) {
            try {
                this.writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.opened = false;
        }
    }

    /**
     * Lines look like '[time:tag]message' and are flushed one by one; a write error is printed,
     * not thrown.
     */
    public void write(String str, String str2) {
        if (this.opened) {
            String format = String.format("[%s:%s]%s\n", new Object[]{this.dateFormat.format(new Date()), str, str2});
            Log.i("FileLogger", format);
            try {
                this.writer.write(format);
                this.writer.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The result of open is ignored, so a failed open leaves writeLog silent.
     */
    public static void init(Context context) {
        instance = new FileLogger(context, "app_log");
        instance.open();
    }

    public static void writeLog(String str, String str2) {
        if (instance != null) {
            instance.write(str, str2);
        }
    }

    public static void closeLogger() {
        if (instance != null) {
            instance.close();
        }
    }
}
