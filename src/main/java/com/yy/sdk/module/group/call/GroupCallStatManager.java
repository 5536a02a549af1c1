/*
 * Collects one group call's statistics record and hands it to the remote stat manager at two
 * points: once when the call starts and once when it is reported. initStat must run first for each
 * call. It builds a fresh GroupCallStat from config, network and package data, and resets the
 * timing fields and the two once-only flags. logCallStart then saves the record. sendStat
 * refreshes the network fields, stamps the elapsed time and reports the record, each step at most
 * once per initStat.
 */
package com.yy.sdk.module.group.call;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.RemoteException;
import android.os.SystemClock;

import com.yy.iheima.outlets.LinkdFacade;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.sdk.config.AppConfig;
import com.yy.sdk.stat.GroupCallStat;
import com.yy.sdk.util.BuildFlags;
import com.yy.sdk.util.Logger;
import com.yy.sdk.util.NetworkUtil;

public class GroupCallStatManager {
    private static final String TAG = "GroupStatSdkManager";
    /**
     * Public timing counters; within this class initStat zeroes accumulatedTime and lastTime, and
     * totalTime is never touched.
     */
    public long accumulatedTime = 0;
    private Context context;
    public long lastTime = 0;
    /**
     * Once-only guards for sendStat and logCallStart, both cleared by initStat.
     */
    private boolean statSent = false;
    private boolean statStarted = false;
    /**
     * elapsedRealtime taken in initStat, the base from which sendStat derives allTime.
     */
    public long startTime = 0;
    /**
     * Starts as an empty record and is only ever replaced by another new record, so getStat and
     * sendStat never see null even before initStat.
     */
    private GroupCallStat stat = new GroupCallStat();
    public long totalTime = 0;

    public GroupCallStatManager(Context context) {
        this.context = context;
    }

    public void initStat(long gid) throws RemoteException {
        Logger.d(TAG, "initStat gid:" + gid);
        // A RemoteException from any of the service calls below leaves this new record partly
        // filled, with the flags and timers from the previous call left as they were.
        this.stat = new GroupCallStat();
        this.stat.uid = YYGlobals.getService().getConfig().getUid();
        this.stat.gid = gid;
        this.stat.appType = YYGlobals.getService().getConfig().getAppType();
        Context context2 = this.context;
        this.stat.appVersion = AppConfig.getVersionCode(context2);
        this.stat.netType = (short) NetworkUtil.getNetworkType(this.context);
        // endReason starts as the leave-failure code and stays in the report unless something
        // changes it before sendStat.
        this.stat.endReason = GroupCallDetails.ErrorCodes.CODE_LEAVE_FAIL;
        this.stat.mSequence = YYGlobals.getService().getStatManager().getPendingCount();
        this.stat.infoMap.put((short) 200, Build.MODEL.getBytes());
        this.stat.isDebug = BuildFlags.IS_DEBUG;
        // Wall-clock seconds since the epoch, truncated to int, unlike the elapsedRealtime base
        // used for allTime.
        this.stat.loginStartTs = (int) (System.currentTimeMillis() / 1000);
        try {
            // If the package lookup fails, only the stack trace is printed and key 201 is left out
            // of infoMap.
            PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
            this.stat.infoMap.put((short) 201, (packageInfo.versionName + "_" + packageInfo.versionCode).getBytes());
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        this.stat.infoMap.put((short) 202, ("" + gid).getBytes());
        this.startTime = SystemClock.elapsedRealtime();
        this.lastTime = 0;
        this.accumulatedTime = 0;
        this.statSent = false;
        this.statStarted = false;
    }

    public void logCallStart() throws RemoteException {
        if (this.stat != null && !this.statStarted) {
            Logger.d(TAG, "logCallStart");
            // The flag is set before the save, so a save that throws still counts and later calls
            // skip it.
            this.statStarted = true;
            YYGlobals.getService().getStatManager().saveGroupCallStat(this.stat);
        }
    }

    public GroupCallStat getStat() {
        return this.stat;
    }

    public void sendStat() {
        if (!this.statSent) {
            // Set before reporting, so a failed report is only printed and is not retried until
            // the next initStat.
            this.statSent = true;
            this.stat.netType = (short) NetworkUtil.getNetworkType(this.context);
            this.stat.isLinkdConnected = LinkdFacade.isLoggedIn();
            this.stat.isNetworkAvailable = NetworkUtil.isNetworkAvailable(this.context);
            // Milliseconds since initStat: a startTime of 10000 and a current time of 25000 give
            // 15000. Without initStat, startTime is 0 and allTime is the whole elapsedRealtime.
            this.stat.allTime = (int) (SystemClock.elapsedRealtime() - this.startTime);
            Logger.d(TAG, "sendStat:" + this.stat.toString());
            try {
                YYGlobals.getService().getStatManager().reportGroupCallStat(this.stat);
            } catch (RemoteException e1) {
                e1.printStackTrace();
            }
        }
    }
}
