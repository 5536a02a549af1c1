/*
 * Delayed task that expires the pending user-info callback stored for one uid in AppUserManager.
 * The callback is removed under the map's lock and, if it was still there, gets onPhoneQueryError
 * with code 13.
 */
package com.yy.sdk.module.friend;

import android.os.RemoteException;

import com.yy.sdk.module.userinfo.IUserInfoCallback;

class BlackListTimeoutTask implements Runnable {
    final AppUserManager owner;
    final int uid;

    BlackListTimeoutTask(AppUserManager manager, int uid) {
        this.owner = manager;
        this.uid = uid;
    }

    @Override
    public void run() {
        IUserInfoCallback callback;
        synchronized (this.owner.userInfoCallbacks) {
            callback = this.owner.userInfoCallbacks.remove(Integer.valueOf(this.uid));
        }
        // A missing entry leaves nothing to report; a RemoteException from the callback is only
        // printed.
        if (callback != null) {
            try {
                callback.onPhoneQueryError(13);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
