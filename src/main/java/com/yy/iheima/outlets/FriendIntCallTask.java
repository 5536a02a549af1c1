/*
 * Reports a failed neighbor search: run calls FindNeighborListener.onFindFailed with the stored
 * code, printing a RemoteException instead of passing it on.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.module.friend.FindNeighborListener;

final class FriendIntCallTask implements Runnable {
    final FindNeighborListener callback;
    final int code;

    FriendIntCallTask(FindNeighborListener listener, int code) {
        this.callback = listener;
        this.code = code;
    }

    @Override
    public void run() {
        try {
            this.callback.onFindFailed(this.code);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
