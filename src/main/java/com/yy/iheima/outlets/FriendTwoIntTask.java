package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.module.friend.IntPairListener;

/**
 * Delivers two ints to an IntPairListener when run. A RemoteException is only logged.
 */
final class FriendTwoIntTask implements Runnable {
    final int value1;
    final int value2;
    final IntPairListener listener;

    FriendTwoIntTask(IntPairListener cb, int v1, int v2) {
        this.listener = cb;
        this.value1 = v1;
        this.value2 = v2;
    }

    @Override
    public void run() {
        try {
            this.listener.onResult(this.value1, this.value2);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
