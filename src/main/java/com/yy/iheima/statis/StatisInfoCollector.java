/*
 * Singleton that gathers key/value report params into a static map shared under uloadLock.
 * recordStartTime and scheduleTimeout start a measurement. Then either recordReceiveTime adds the
 * elapsed time, or ReportTimeoutTask marks a failure after 60 seconds. collectSimInfo adds SIM and
 * phone details, and buildReportJson wraps a snapshot of the map in an envelope for
 * StatisSendManager. setContext must run before the methods that read the context.
 */
package com.yy.iheima.statis;

import android.content.Context;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.yy.iheima.util.StringUtils;
import com.yy.sdk.config.AppConfig;
import com.yy.sdk.util.DeviceUtils;
import com.yy.sdk.util.MainHandler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisInfoCollector {
    public static final String STATE_ONE = "1";
    public static final String STATE_ONE_ALT = "1";
    public static final String STATE_TWO = "2";
    public static final String STATE_ZERO = "0";
    /**
     * The methods below use the literal 60000 rather than this constant.
     */
    private static final int TIMEOUT_MS = 60000;
    private static volatile StatisInfoCollector ins;
    private static String national = "";
    private static String telephone = "";
    /**
     * A null map means nothing has been collected, and hasParams reports false in that case.
     */
    private static HashMap<String, String> uload = null;
    private static Object uloadLock = new Object();
    private long beginTime = 0;
    private Context mContext;
    private long mETime = 0;
    /**
     * A single instance is reused so that cancelTimeout removes exactly the runnable that
     * scheduleTimeout posted.
     */
    private Runnable timeOutTask = new ReportTimeoutTask(this);
    private final String tag = getClass().getSimpleName();

    public synchronized void setContext(Context context) {
        this.mContext = context;
    }

    public static synchronized StatisInfoCollector getInstance() {
        // Lazy creation inside a static synchronized method, so every caller gets the same
        // instance.
        if (ins == null) {
            ins = new StatisInfoCollector();
        }
        return ins;
    }

    public int getTimeSeconds() {
        // Whole seconds since the epoch, truncated to int; used as the report's seqid.
        return (int) (System.currentTimeMillis() / 1000);
    }

    public static void setPhoneInfo(String tnational, String ttelephone) {
        national = tnational;
        telephone = ttelephone;
    }

    public void scheduleTimeout() {
        // If cancelTimeout is not called within 60 seconds, the main handler runs the timeout
        // report.
        MainHandler.getHandler().postDelayed(this.timeOutTask, 60000);
    }

    public void cancelTimeout() {
        MainHandler.getHandler().removeCallbacks(this.timeOutTask);
    }

    public void recordStartTime() {
        // uptimeMillis is immune to wall-clock changes, so the interval measured in
        // recordReceiveTime stays consistent.
        this.beginTime = SystemClock.uptimeMillis();
    }

    public void recordReceiveTime() {
        this.mETime = SystemClock.uptimeMillis();
        long now = this.mETime - this.beginTime;
        // Example: begin 10000 and receive 25000 give 15000, stored as recvTime "15000"; an
        // interval of 70000 exceeds 60000, so all params are dropped instead.
        if (now > 60000) {
            clearParams();
        } else {
            putParam("recvTime", String.valueOf(now));
        }
    }

    public void putParam(String key, String value) {
        synchronized (uloadLock) {
            // Created lazily, so a put after clearParams starts a fresh map.
            if (uload == null) {
                uload = new HashMap<>();
            }
            uload.put(key, value);
        }
    }

    public void clearParams() {
        synchronized (uloadLock) {
            if (uload != null) {
                uload.clear();
                // Set to null, not just emptied, so hasParams returns false afterwards.
                uload = null;
            }
        }
    }

    public boolean hasParams() {
        boolean z;
        synchronized (uloadLock) {
            z = uload != null;
        }
        return z;
    }

    public void collectSimInfo(String smsGateway) {
        // "phone" is TELEPHONY_SERVICE; getSimOperator gives the operator code, which is empty
        // without a usable SIM.
        String TeleISP = ((TelephonyManager) this.mContext.getSystemService("phone")).getSimOperator();
        if (StringUtils.isEmpty(TeleISP)) {
            // Without an operator code, the whole pending report is discarded.
            clearParams();
            return;
        }
        putParam("deviceIdMd5", DeviceUtils.getDeviceIdMd5(this.mContext));
        putParam("TeleISP", TeleISP);
        putParam("smsGwNum", smsGateway);
        putParam("Nationaal", national);
        putParam("Telephone", telephone);
    }

    public String buildReportJson(int appId, int uid) {
        // The version and seqid are read outside the lock.
        int version = AppConfig.getVersionCode(this.mContext);
        int seqId = getTimeSeconds();
        String strBody = null;
        JSONObject json = new JSONObject();
        try {
            synchronized (uloadLock) {
                // Returns null when nothing has been collected; callers check for it before
                // sending.
                if (uload == null) {
                    Log.e(this.tag, "JSONException is null!");
                    return null;
                }
                // the collected map is copied directly into a JSON object
                JSONObject body = new JSONObject(uload);
                json.put("appid", String.valueOf(appId));
                json.put("version", String.valueOf(version));
                // os is fixed at "2" and type at "1"; every envelope value is sent as a string.
                json.put("os", String.valueOf(2));
                json.put("uid", String.valueOf(uid));
                json.put("seqid", String.valueOf(seqId));
                json.put("type", String.valueOf(1));
                json.put("data", body);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSON failure returns null, so the caller sends nothing and keeps its params.
            Log.e(this.tag, "JSONException is occured!");
            return null;
        }
        strBody = json.toString();
        return strBody;
    }
}
