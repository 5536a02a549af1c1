/*
 * Records this app's network byte counts in a private append-only file every 30 minutes, in
 * non-release builds only. start reads the app uid and posts TrafficLoadTask on the main handler.
 * That task restores the last logged totals as baselines and then posts TrafficSampleTask, which
 * reads TrafficStats, computes the change since the baseline, appends a line and reposts itself
 * until stop sets the suspended flag. Counters and task references are shared statics.
 */
package com.yy.iheima.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;

import com.yy.sdk.util.BuildFlags;
import com.yy.sdk.util.MainHandler;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public class TrafficUtil {
    public static final String TAG = "TrafficUtil";
    public static final String LOG_FILE_NAME = "traffic_log";

    private static final String COLON = ":";
    private static final String SPACE = " ";
    private static final String TOTAL_SEND_KEY = "total_send" + COLON;
    private static final String DELTA_SEND_KEY = "delta_send" + COLON;
    private static final String TOTAL_RECEIVE_KEY = "total_receive" + COLON;
    private static final String DELTA_RECEIVE_KEY = "delta_receive" + COLON;
    /**
     * 30 × 60 × 1000 = 1,800,000 ms between samples.
     */
    private static final Long SAMPLE_INTERVAL_MILLIS = 30 * 60 * 1000L;
    private static final DateFormat LOG_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Stays 0 if the package lookup fails, and samples are then taken for uid 0.
     */
    private static int appUid = 0;
    private static long lastRxBytes = 0;
    private static long lastTxBytes = 0;
    private static long deltaRxBytes = 0;
    private static long deltaTxBytes = 0;

    private static TrafficLoadTask loadTask = null;
    private static TrafficSampleTask sampleTask = null;
    private static AtomicBoolean suspended = new AtomicBoolean(false);

    private static void readUid(Context ctx) {
        try {
            ApplicationInfo app = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            appUid = app.uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void start(Context ctx) {
        if (BuildFlags.IS_RELEASE) {
            return;
        }

        suspended.set(false);

        readUid(ctx);

        // Cancels a load still waiting in the queue, so repeated start calls do not load twice.
        if (loadTask != null) {
            MainHandler.getHandler().removeCallbacks(loadTask);
        }
        loadTask = new TrafficLoadTask(ctx);
        MainHandler.getHandler().post(loadTask);
    }

    private static void sample(Context ctx) {
        if (BuildFlags.IS_RELEASE) {
            return;
        }

        // These are cumulative totals kept by the platform for the uid, not counts since this run.
        long rxBytes = TrafficStats.getUidRxBytes(appUid);
        long txBytes = TrafficStats.getUidTxBytes(appUid);

        // Both deltas are zero right after loadLastLog, or when nothing moved. If both totals fell
        // below the restored baseline, this is treated as a counter reset and the whole current
        // total counts as the delta. For example, a baseline of 5,000 rx and a current 1,200 gives
        // a delta of 1,200 rather than -3,800.
        if (deltaTxBytes == 0 && deltaRxBytes == 0) {
            if (rxBytes < lastRxBytes && txBytes < lastTxBytes) {
                deltaRxBytes = rxBytes;
                deltaTxBytes = txBytes;
            } else {
                deltaRxBytes = rxBytes - lastRxBytes;
                deltaTxBytes = txBytes - lastTxBytes;
            }
        } else {
            deltaRxBytes = rxBytes - lastRxBytes;
            deltaTxBytes = txBytes - lastTxBytes;
        }

        // The new totals become the baseline for the next sample.
        lastTxBytes = txBytes;
        lastRxBytes = rxBytes;

        Date now = new Date(System.currentTimeMillis());
        String time = LOG_TIME_FORMAT.format(now);
        StringBuilder log = new StringBuilder();
        // Line shape: date time total_receive:N delta_receive:N total_send:N delta_send:N, which
        // is six space-separated tokens that loadLastLog depends on.
        log.append(time).append(SPACE).append(TOTAL_RECEIVE_KEY).append(lastRxBytes).append(SPACE).append(DELTA_RECEIVE_KEY).append(deltaRxBytes)
                .append(SPACE).append(TOTAL_SEND_KEY).append(lastTxBytes).append(SPACE).append(DELTA_SEND_KEY).append(deltaTxBytes).append("\n");

        // write log to file
        BigoLog.debug(TAG, log.toString());
        OutputStreamWriter out = null;
        try {
            // MODE_APPEND keeps earlier lines; the file lives in the app's private files
            // directory.
            out = new OutputStreamWriter(ctx.openFileOutput(LOG_FILE_NAME, Context.MODE_APPEND));
            out.write(log.toString());
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void loadLastLog(Context ctx) {
        // Zeroing the deltas marks the next sample as the first after a load, which selects the
        // reset check in sample.
        deltaRxBytes = 0;
        deltaTxBytes = 0;
        String log = "";
        InputStream in = null;
        try {
            in = ctx.openFileInput(LOG_FILE_NAME);
            if (in != null) {
                InputStreamReader reader = new InputStreamReader(in);
                BufferedReader br = new BufferedReader(reader);
                String line = "";
                // Only the last line survives the loop. A missing or empty file leaves log as "",
                // which splits into one token and so resets the baselines.
                while ((line = br.readLine()) != null) {
                    log = line;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // If the split does not give exactly 6 tokens, the baselines are reset to 0.
        String[] logDetail = log.split(SPACE);
        if (logDetail == null || logDetail.length != 6) {
            lastRxBytes = 0;
            lastTxBytes = 0;
        } else {
            // Token 2 is total_receive:N and token 4 is total_send:N; the timestamp takes tokens 0
            // and 1.
            lastRxBytes = parseBytes(logDetail[2]);
            lastTxBytes = parseBytes(logDetail[4]);
        }

        if (sampleTask != null) {
            MainHandler.getHandler().removeCallbacks(sampleTask);
        }
        sampleTask = new TrafficSampleTask(ctx);
        // A zero delay takes the first sample as soon as the queue reaches it, measured against
        // the restored baselines.
        MainHandler.getHandler().postDelayed(sampleTask, 0);
    }

    private static long parseBytes(String detail) {
        long result = 0;

        // Blank or one-character input gives 0. "total_receive:1234" splits at the colon into two
        // parts and yields 1234, and any other part count gives 0. A non-numeric second part makes
        // Long.valueOf throw NumberFormatException, which this method does not catch.
        if (detail == null || detail.trim().length() <= 1) {
            return result;
        }

        String[] ss = detail.split(COLON);
        if (ss != null && ss.length == 2) {
            result = Long.valueOf(ss[1]);
        }

        return result;
    }

    public static void stop(Context ctx) {
        // Setting suspended before posting lets one last immediate sample record the final totals
        // without rescheduling. Unlike start, this has no release check, but in release builds
        // sample returns at once.
        suspended.set(true);

        if (sampleTask != null) {
            MainHandler.getHandler().removeCallbacks(sampleTask);
        }
        sampleTask = new TrafficSampleTask(ctx);
        MainHandler.getHandler().postDelayed(sampleTask, 0);
    }

    private static class TrafficLoadTask implements Runnable {
        Context ctx;

        TrafficLoadTask(Context ctx) {
            this.ctx = ctx;
        }

        @Override
        public void run() {
            loadLastLog(ctx);
        }
    }

    private static class TrafficSampleTask implements Runnable {
        Context ctx;

        public TrafficSampleTask(Context ctx) {
            this.ctx = ctx;
        }

        @Override
        public void run() {
            // Once a sample runs, the load has finished, so the reference is dropped.
            if (loadTask != null) {
                loadTask = null;
            }

            sample(ctx);

            if (!suspended.get()) {
                // Reposts whatever sampleTask currently holds, normally this instance, 30 minutes
                // later.
                MainHandler.getHandler().postDelayed(sampleTask, SAMPLE_INTERVAL_MILLIS);
            }
        }

    }
}
