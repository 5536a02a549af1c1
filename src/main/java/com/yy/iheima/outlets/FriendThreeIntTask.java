/*
 * Runnable that holds a FetchUserInfoListener and three ints, and when run passes arg1, arg2 and
 * arg3 to onUserInfo in constructor order; a RemoteException from that call is printed rather than
 * rethrown.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.module.friend.FetchUserInfoListener;

final class FriendThreeIntTask implements Runnable {
    final int arg1;
    final int arg2;
    final int arg3;
    final FetchUserInfoListener listener;

    FriendThreeIntTask(FetchUserInfoListener cb, int v1, int v2, int v3) {
        this.listener = cb;
        this.arg1 = v1;
        this.arg2 = v2;
        this.arg3 = v3;
    }

    @Override
    public void run() {
        try {
            this.listener.onUserInfo(this.arg1, this.arg2, this.arg3);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
