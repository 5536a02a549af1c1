package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.module.friend.UserStateListener;

/**
 * Delivers the stored value to UserStateListener.onError when run. A RemoteException is only
 * logged.
 */
final class FriendIntTask implements Runnable {
    final UserStateListener listener;
    final int value;

    FriendIntTask(UserStateListener cb, int v) {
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
