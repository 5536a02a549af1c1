/*
 * Fans neighbor-search events out to listeners kept in a RemoteCallbackList. The constructor
 * registers one listener, and unregister removes that same listener again. Each broadcast method
 * walks the list between beginBroadcast and finishBroadcast. A RemoteException from one listener
 * is printed and the loop goes on to the rest.
 */
package com.yy.sdk.module.friend;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.yy.sdk.protocol.friend.NeighborInfo;

import java.util.List;

public class FriendListenerBroadcaster {
    private FindNeighborListener listener;
    /**
     * RemoteCallbackList drops listeners whose process has died and allows only one broadcast at a
     * time, which is why every loop is closed with finishBroadcast.
     */
    private RemoteCallbackList<FindNeighborListener> listeners = new RemoteCallbackList();

    public FriendListenerBroadcaster(FindNeighborListener listener) {
        this.listeners.register(listener);
        this.listener = listener;
    }

    public void unregister() {
        this.listeners.unregister(this.listener);
    }

    public void broadcastFindComplete(int reason) {
        int num = this.listeners.beginBroadcast();
        for (int i = 0; i < num; i++) {
            FindNeighborListener listener = this.listeners.getBroadcastItem(i);
            try {
                listener.onFindComplete();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        this.listeners.finishBroadcast();
    }

    public void broadcastNeighbors(List<NeighborInfo> neighbors) {
        NeighborInfo[] target = null;
        // A null or empty list is sent as a null array, so listeners get null rather than a
        // zero-length array.
        if (neighbors != null && !neighbors.isEmpty()) {
            target = neighbors.toArray(new NeighborInfo[neighbors.size()]);
        }
        int num = this.listeners.beginBroadcast();
        for (int i = 0; i < num; i++) {
            FindNeighborListener listener = this.listeners.getBroadcastItem(i);
            try {
                listener.onNeighborsFound(target);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        this.listeners.finishBroadcast();
    }

    public void broadcastFindFailed(int reason) {
        int num = this.listeners.beginBroadcast();
        for (int i = 0; i < num; i++) {
            FindNeighborListener listener = this.listeners.getBroadcastItem(i);
            try {
                listener.onFindFailed(reason);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        this.listeners.finishBroadcast();
    }
}
