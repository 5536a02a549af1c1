/*
 * Receives a map of user info versions and pulls fresh info for the profile's own uid when the
 * server's version is newer than contactInfo.version. It does nothing when the activity is
 * finished or the service is unbound. Otherwise it records the pull time, whether or not a pull
 * was needed.
 */
package com.yy.iheima.settings;

import android.os.SystemClock;
import android.util.Log;

import com.yy.iheima.outlets.UserInfoPuller;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.outlets.YYGlobals;

import java.util.HashMap;

class ProfileUserInfoListener implements UserInfoPuller.VersionCallback {

    final ProfileSettingActivity activity;

    ProfileUserInfoListener(ProfileSettingActivity settingActivity) {
        activity = settingActivity;
    }

    @Override
    public void onVersions(HashMap<Integer, Integer> versions) {
        if (activity.isFinished() || !YYGlobals.isBound()) {
            return;
        }
        Integer version = versions.get(activity.uid);
        // For example, local version 4 and server version 5 start a pull. An equal version or a
        // missing entry for the uid does not.
        if (version != null && version.intValue() > activity.contactInfo.version) {
            Log.e("mark", "my user info is changed:" + activity.contactInfo.version + " ->"
                    + version);
            try {
                UserInfoPuller.getInstance(activity.getApplicationContext())
                        .pullUserInfoByUids(new int[] {activity.uid}, activity);
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
        }
        // The shared static is updated even when no pull was needed, but not after the early
        // return. uptimeMillis does not advance during deep sleep.
        ProfileSettingActivity.lastPullTime = SystemClock.uptimeMillis();
    }

    /**
     * A timeout leaves lastPullTime unchanged.
     */
    @Override
    public void onTimeout() {
    }
}
