package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.module.friend.FetchUserInfoListener;

/**
 * Delivers the stored value to FetchUserInfoListener.onError when run. A RemoteException is only
 * logged.
 */
final class FriendIntTask implements Runnable {
    final FetchUserInfoListener listener;
    final int value;

    FriendIntTask(FetchUserInfoListener cb, int v) {
        this.listener = cb;
        this.value = v;
    }

    @Override
    public void run() {
        try {
            this.listener.onError(this.value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
