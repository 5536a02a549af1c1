/*
 * Hands an array of NeighborInfo to FindNeighborListener.onNeighborsFound when run; the array is
 * passed by reference, null or empty included, and a RemoteException from the listener is printed
 * rather than rethrown.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.module.friend.FindNeighborListener;
import com.yy.sdk.protocol.friend.NeighborInfo;

final class NeighborListCallTask implements Runnable {
    final FindNeighborListener callback;
    final NeighborInfo[] infos;

    NeighborListCallTask(FindNeighborListener listener, NeighborInfo[] infos) {
        this.callback = listener;
        this.infos = infos;
    }

    @Override
    public void run() {
        try {
            this.callback.onNeighborsFound(this.infos);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
