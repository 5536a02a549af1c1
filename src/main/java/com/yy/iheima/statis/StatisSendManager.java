/*
 * Singleton that uploads report JSON and falls back to persistent storage. sendStatis hands the
 * JSON to FileUploadHelper with an UploadCallback. On success, SendTask is scheduled to run after
 * 2 seconds and drain one saved entry. On failure, the upload is retried once while the network is
 * up; otherwise the JSON is appended to StatisStorage. init must run first because it sets the
 * context and creates the storage.
 */
package com.yy.iheima.statis;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.yy.iheima.util.FileUploadHelper;
import com.yy.sdk.util.MainHandler;
import com.yy.sdk.util.NetworkUtil;

public class StatisSendManager {
    private static volatile StatisSendManager ins;
    private static final int RETRY_DELAY_MS = 2000;
    StatisStorage cache;
    private Context ctx;
    private Handler handler = MainHandler.getHandler();
    /**
     * Trace: 1 becomes 0 on the first send. A failure with the network up resends, which takes it
     * to -1. A second failure stores the JSON and resets the value to 1, and success also resets
     * it to 1.
     */
    private int mRetryTimes = 1;
    /**
     * The entry most recently popped from storage by SendTask.
     */
    String pending;
    private Runnable sendTask = new SendTask(this);
    final String tag = getClass().getSimpleName();

    public synchronized void init(Context context) {
        this.ctx = context;
        this.cache = new StatisStorage(context);
    }

    public static synchronized StatisSendManager getInstance() {
        if (ins == null) {
            ins = new StatisSendManager();
        }
        return ins;
    }

    public synchronized void startSavedSend() {
        Log.i(this.tag, "Begin to send statis info saved in file. mStatisQueue.size() == " + this.cache.size());
        // Draining starts only when stored entries exist.
        if (!this.cache.isEmpty()) {
            scheduleSendTask();
        }
    }

    public synchronized void sendStatis(String json) {
        this.mRetryTimes--;
        Log.i(this.tag, "The statis info is == " + json + " , mRetryTimes== " + this.mRetryTimes);
        FileUploadHelper.reportStatistic(this.ctx, json, new UploadCallback(this, json));
    }

    final void onUploadSuccess() {
        Log.i(this.tag, "HttpUtils.uploadNormalStatisInfo success!");
        this.mRetryTimes = 1;
        scheduleSendTask();
    }

    final void onUploadFailed(String json) {
        Log.e(this.tag, "HttpUtils.uploadNormalStatisInfo failed!");
        if (NetworkUtil.isNetworkAvailable(this.ctx) && this.mRetryTimes >= 0) {
            sendStatis(json);
        } else {
            this.mRetryTimes = 1;
            this.cache.append(json);
        }
        // The drain stops after any failure and resumes on the next success or startSavedSend.
        cancelSendTask();
    }

    private synchronized void scheduleSendTask() {
        Log.v(this.tag, "StatisInfoSendManager#startSendTask*****.");
        this.handler.postDelayed(this.sendTask, 2000);
    }

    final synchronized void cancelSendTask() {
        Log.v(this.tag, "StatisInfoSendManager#stopSendTask*****.");
        this.handler.removeCallbacks(this.sendTask);
    }
}
