/*
 * Removes the pending entry for seqId under the map's lock. If it holds a Long group id,
 * onGroupJoinModeChanged is called with code 13, that id and 0.
 */
package com.yy.sdk.module.group;

import android.os.RemoteException;

import com.yy.sdk.util.Logger;

class SubscribeNumTimeout implements Runnable {

    final int seqId;
    final GroupManager2 manager;

    SubscribeNumTimeout(GroupManager2 groupManager2, int id) {
        manager = groupManager2;
        seqId = id;
    }

    public void run() {
        GroupManager2.PendingRequest pending;
        synchronized (manager.pendingRequests) {
            pending = manager.pendingRequests.remove(Integer.valueOf(seqId));
        }
        // CancelSubscribeNumTimeout expects a Long too, so the data type alone does not tell the
        // two apart; only seqId picks the entry.
        if ((pending != null) && (pending.data instanceof Long)) {
            Logger.i("lorlator-group", "[GroupManager]startSubscribeNumTimeout timeout seqId:" + (0xFFFFFFFFL & seqId));
            Long gid = (Long) pending.data;
            try {
                manager.callbacks.onGroupJoinModeChanged(13, gid.longValue(), 0);
            } catch (RemoteException remoteException) {
                remoteException.printStackTrace();
            }
        }
    }
}
