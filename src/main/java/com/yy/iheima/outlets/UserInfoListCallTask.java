/*
 * Hands a batch of user info to AppUserInfoListener.onUserInfoBatchChanged when run: the keys
 * array and the AppUserInfoMap array go through by reference with no check that they line up, and
 * a RemoteException is printed and swallowed.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.module.userinfo.AppUserInfoListener;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;

final class UserInfoListCallTask implements Runnable {
    final AppUserInfoListener callback;
    final int[] keys;
    final AppUserInfoMap[] uinfos;

    UserInfoListCallTask(AppUserInfoListener listener, int[] keys, AppUserInfoMap[] uinfos) {
        this.callback = listener;
        this.keys = keys;
        this.uinfos = uinfos;
    }

    @Override
    public void run() {
        try {
            this.callback.onUserInfoBatchChanged(this.keys, this.uinfos);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
