/*
 * Carries no data; run only calls IAppUserQueryListener.onUserQueryDone, and a RemoteException
 * thrown by the listener is printed and dropped.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.module.friend.IAppUserQueryListener;

final class FriendNoArgCallTask implements Runnable {
    final IAppUserQueryListener callback;

    FriendNoArgCallTask(IAppUserQueryListener listener) {
        this.callback = listener;
    }

    @Override
    public void run() {
        try {
            this.callback.onUserQueryDone();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
