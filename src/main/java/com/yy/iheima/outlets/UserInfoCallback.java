/*
 * Listener that ignores single-user changes. It hands each batch of user infos to
 * UserInfoPuller.handleBuddyVersions by posting a UserInfoTask to the shared MainHandler, not to
 * the outlet's own mainHandler.
 */
package com.yy.iheima.outlets;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.sdk.module.userinfo.AppUserInfoListener;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;
import com.yy.sdk.util.MainHandler;

class UserInfoCallback implements AppUserInfoListener {
    final UserInfoPuller outlet;

    UserInfoCallback(UserInfoPuller userInfoPuller) {
        this.outlet = userInfoPuller;
    }

    @Override
    public void onUserInfoChanged(int i) throws RemoteException {
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onUserInfoBatchChanged(int[] uids, AppUserInfoMap[] appUserInfoMapArr) throws RemoteException {
        // The arrays go to the task exactly as received, and the handling runs later on the
        // handler's thread instead of inside this callback.
        MainHandler.getHandler().post(new UserInfoTask(this, uids, appUserInfoMapArr));
    }
}
