/*
 * Receives the reply to a user-version query and reduces each entry to its version number, giving
 * a uid-to-version map. The result goes to the caller's VersionCallback through the puller's main
 * handler. Missing arrays post a VersionFailedTask, which is reported as onTimeout, while a full
 * batch posts a VersionResultTask. onUserInfoChanged does nothing.
 */
package com.yy.iheima.outlets;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.sdk.module.userinfo.AppUserInfoListener;
import com.yy.iheima.util.BigoLog;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;
import com.yy.sdk.util.BuildFlags;

import java.util.HashMap;

class VersionResponse implements AppUserInfoListener {

    final UserInfoPuller owner;
    final UserInfoPuller.VersionCallback callback;

    VersionResponse(UserInfoPuller puller, UserInfoPuller.VersionCallback callback) {
        this.owner = puller;
        this.callback = callback;
    }


    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onUserInfoBatchChanged(int[] idList, AppUserInfoMap[] users)
            throws RemoteException {
        if (idList == null || users == null) {
            owner.mainHandler.post(new VersionFailedTask(this));
            return;
        }

        HashMap<Integer, Integer> idVersions = new HashMap<>();

        int len = idList.length;
        for (int i = 0; i < len; ++i) {
            int uid = idList[i];
            AppUserInfoMap info = users[i];

            // Only the version is kept. With uid 5 at version 3 the map gains 5 -> 3, and a
            // repeated uid keeps its last version.
            idVersions.put(uid, info.version);

            if (BuildFlags.debug)
                BigoLog.info("bigo-app", "[user info]uid:" + uid + " => " + info.version);
        }

        owner.mainHandler.post(new VersionResultTask(this, idVersions));
    }

    @Override
    public void onUserInfoChanged(int i) throws RemoteException {

    }
}
