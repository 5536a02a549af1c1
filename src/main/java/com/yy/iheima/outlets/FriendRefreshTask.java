/*
 * Signals a finished neighbor search with no payload: run calls
 * FindNeighborListener.onFindComplete and prints any RemoteException rather than rethrowing it.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.module.friend.FindNeighborListener;

final class FriendRefreshTask implements Runnable {
    final FindNeighborListener callback;

    FriendRefreshTask(FindNeighborListener listener) {
        this.callback = listener;
    }

    @Override
    public void run() {
        try {
            this.callback.onFindComplete();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
