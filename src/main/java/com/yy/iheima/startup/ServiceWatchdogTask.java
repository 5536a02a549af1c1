/*
 * Runnable that SplashActivity posts with a delay. When it runs and the activity has not finished,
 * it logs the timeout and asks YYGlobals to unbind and stop YYService if that service is listed as
 * running. It then kills every process whose name matches the service process name, and finally
 * kills the current process, so the app restarts from a clean state.
 */
package com.yy.iheima.startup;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.yy.iheima.MyApplication;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.sdk.service.YYService;

import java.util.Arrays;
import java.util.List;

// Kills the service process and this process when binding to YYService did not finish in time.
class ServiceWatchdogTask implements Runnable {
    final SplashActivity activity;

    ServiceWatchdogTask(SplashActivity splashActivity) {
        activity = splashActivity;
    }

    @Override
    public void run() {
        // A finished splash activity means the delayed run arrived too late to matter, so nothing
        // is killed.
        if (activity.isFinished()) {
            return;
        }
        Log.e("mark", "### [watchdog]bind YYService timeout, killing.");
        ActivityManager am = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 200 running services are returned; a YYService entry past that cap is not
        // found, and the unbind step is skipped.
        List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(200);
        for (ActivityManager.RunningServiceInfo info : runningServices) {
            if (TextUtils.equals(YYService.class.getName(), info.service.getClassName())) {
                Log.e("mark", "### found YYService-> pid:" + info.pid + ",process:" + info.process
                        + ",clientCount:" + info.clientCount + ",clientPack:"
                        + info.clientPackage + "," + info.started + ","
                        + info.restarting);
                // Unbinding happens at most once, on the first matching entry, because of the
                // break below.
                YYGlobals.unbindAndStop(MyApplication.getAppContext());
                break;
            }
        }
        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = am
                .getRunningAppProcesses();
        // getRunningAppProcesses may return null, which skips straight to killing this process.
        if (appProcessInfoList != null) {
            for (ActivityManager.RunningAppProcessInfo info : appProcessInfoList) {
                if (TextUtils.equals(info.processName, "sg.bigo:service")) {
                    Log.e("mark",
                            "### got service pid:" + info.pid + ",pkgs:"
                                    + Arrays.toString(info.pkgList));
                    // No break here, so every process with that exact name is killed.
                    android.os.Process.killProcess(info.pid);
                }
            }
        }
        Log.e("mark", "### killing my self:" + android.os.Process.myPid());
        // Killing the own process must come last, since nothing after this call runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
