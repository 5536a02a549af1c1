/*
 * Decides whether to broadcast the tipbar_receiver_filter action that shows an auto-start tip.
 * TipBarPostHandler caches the server's answer in the auto_start_settings preferences. Until that
 * answer exists, showTipBarIfNeeded posts device info to the server; afterwards it only checks the
 * cached flag and isAutoStartHandled.
 */
package com.yy.iheima.fgservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;

import com.yy.iheima.MyApplication;
import com.yy.iheima.util.FileUploadHelper;

public class TipBarHelper {
    public static final String ACTION_TIP_BAR_FILTER = "tipbar_receiver_filter";
    private static final String TAG = "TIP_BAR";
    private static String TIP_BAR_URL = "http://guide.example/userguide/query.php?requestType=1";
    Context context;

    public TipBarHelper(Context context) {
        this.context = context;
    }

    public void showTipBarIfNeeded() {
        // Mode 4 is used from API 11 on and 0 before; isAutoStartHandled and TipBarPostHandler
        // open the same file with the same choice.
        int mode = Build.VERSION.SDK_INT >= 11 ? 4 : 0;
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("auto_start_settings", mode);
        if (sharedPreferences.contains("need_auto_start_tip_bar")) {
            if (sharedPreferences.getBoolean("need_auto_start_tip_bar", false) && !isAutoStartHandled()) {
                Intent intent = new Intent();
                intent.setAction(ACTION_TIP_BAR_FILTER);
                this.context.sendBroadcast(intent);
                return;
            }
            return;
        }
        FileUploadHelper.reportDeviceInfo(MyApplication.getAppContext(), TIP_BAR_URL, new TipBarPostHandler(this));
    }

    /**
     * True when auto-start was set, the boot broadcast was seen, or the app was activated soon
     * after boot. When no had_been_activated key exists, it stores the current time as
     * app_activated_time and returns false.
     */
    final boolean isAutoStartHandled() {
        int i;
        long currentTimeMillis = System.currentTimeMillis();
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("auto_start_settings", Build.VERSION.SDK_INT >= 11 ? 4 : 0);
        if (sharedPreferences.getBoolean("have_set_auto_start", false)) {
            return true;
        }
        if (sharedPreferences.getBoolean("have_received_boot_completed", false)) {
            i = 1;
        } else if (sharedPreferences.contains("had_been_activated")) {
            // activated within 10s of boot counts as auto-started
            long sinceActivated = currentTimeMillis - sharedPreferences.getLong("app_activated_time", currentTimeMillis);
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // Example: 600,000 ms of uptime and an activation 595,000 ms ago give 5,000, within
            // 10,000, so auto-start counts as handled.
            if (elapsedRealtime - sinceActivated <= 10000
                    || sharedPreferences.getBoolean("have_received_boot_completed", false)) {
                i = 1;
            } else {
                i = 0;
            }
        } else {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putLong("app_activated_time", System.currentTimeMillis());
            edit.commit();
            return false;
        }
        if (i != 0) {
            return true;
        }
        return false;
    }
}
