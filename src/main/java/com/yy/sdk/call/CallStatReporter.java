/*
 * Builds and records one CallStat per call. begin resets the one-shot flags and fills the record
 * from the global service config, network type, app version and package info. end saves the record
 * at most once and sendStat reports it at most once, each guarded by its own flag, and only begin
 * clears both flags. Other classes write fields such as stopCallReason through getStat before end
 * or sendStat.
 */
package com.yy.sdk.call;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import com.yy.iheima.outlets.YYGlobals;
import com.yy.sdk.config.AppConfig;
import com.yy.sdk.stat.CallStat;
import com.yy.sdk.util.BuildFlags;
import com.yy.sdk.util.Logger;
import com.yy.sdk.util.NetworkUtil;

public class CallStatReporter {

    /**
     * Bit flags for media kinds that can be combined; for example, FLAG_AUDIO | FLAG_VIDEO is
     * 0x0003.
     */
    public static final int FLAG_AUDIO = 0x0001;

    public static final int FLAG_VIDEO = 0x0002;

    public static final int FLAG_SCREEN = 0x0004;

    public static final int FLAG_DATA = 0x0008;

    private static final String TAG = "lorlator-call";

    private CallStat stat = new CallStat();

    /**
     * Public field that begin zeroes; no other code in this class sets it.
     */
    public long startTime = 0;
    private boolean reported = false;
    private boolean ended = false;

    private Context context;

    public CallStatReporter(Context context) {
        this.context = context;
    }

    public void begin(boolean isIncoming, int sid) throws RemoteException {
        reported = false;
        ended = false;
        startTime = 0;
        stat.appType = YYGlobals.getService().getConfig().getAppType();
        stat.netType = (short) NetworkUtil.getNetworkType(context);
        stat.appVersion = AppConfig.getVersionCode(context);
        // Default stop reason, kept until other code overwrites it through getStat.
        stat.stopCallReason = 4608;
        stat.uid = YYGlobals.getService().getConfig().getUid();
        stat.mediaType = 2;
        stat.isCaller = !isIncoming;
        stat.isDebug = BuildFlags.DEBUG;
        stat.sid = sid;
        // The sequence number is taken from the count of stats the manager still has pending.
        stat.mSequence = YYGlobals.getService().getStatManager().getPendingCount();
        try {
            // A missing package only loses the version entry; the rest of the record is still
            // filled.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String versionString = info.versionName + "_" + info.versionCode;
            // The version is stored as versionName_versionCode, e.g. "2.1_21", encoded with the
            // platform default charset.
            stat.infoMap.put(Short.valueOf((short) 201), versionString.getBytes());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void end() throws RemoteException {
        // ended turns repeated end calls into no-ops until the next begin.
        if (stat != null && !ended) {
            ended = true;
            YYGlobals.getService().getStatManager().saveCallStat(stat);
        }
    }

    public CallStat getStat() {
        return stat;
    }

    public void sendStat() {
        // A RemoteException still leaves reported true, so a failed report is not retried.
        if (!reported) {
            Logger.d(TAG, "sendStat:" + stat.toString());
            reported = true;
            try {
                YYGlobals.getService().getStatManager().reportCallStat(stat);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
