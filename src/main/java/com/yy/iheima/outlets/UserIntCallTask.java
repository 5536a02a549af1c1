/*
 * Delivers a single int to AppUserInfoListener.onUserInfoChanged when run, printing a
 * RemoteException from the listener instead of letting it propagate.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.module.userinfo.AppUserInfoListener;

final class UserIntCallTask implements Runnable {
    final AppUserInfoListener callback;
    final int code;

    UserIntCallTask(AppUserInfoListener listener, int code) {
        this.callback = listener;
        this.code = code;
    }

    @Override
    public void run() {
        try {
            this.callback.onUserInfoChanged(this.code);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
