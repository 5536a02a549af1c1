/*
 * Fails a pending group-name pull: the entry for seqId is removed under the map's lock. If it
 * holds a PendingPullName, onUserNamesUpdated gets code 13, the requested gids and null in place
 * of the names.
 */
package com.yy.sdk.module.group;

import android.os.RemoteException;

import com.yy.sdk.util.Logger;

class PullGroupNameTimeout implements Runnable {
    final int seqId;
    final GroupManager2 manager;

    PullGroupNameTimeout(GroupManager2 groupManager2, int id) {

        manager = groupManager2;
        seqId = id;
    }

    public void run() {
        GroupManager2.PendingRequest pending;
        synchronized (manager.pendingRequests) {
            pending = manager.pendingRequests.remove(Integer.valueOf(seqId));
        }
        if ((pending != null) && (pending.data instanceof GroupManager2.PendingPullName)) {
            Logger.i("lorlator-group", "[GroupManager]startPullGroupNameTimeout timeout seqId:" + (0xFFFFFFFFL & seqId));
            GroupManager2.PendingPullName pendingNames = (GroupManager2.PendingPullName) pending.data;
            try {
                // The RemoteException catch only prints the exception, so run never passes the
                // failure on.
                manager.callbacks.onUserNamesUpdated(13, pendingNames.gids, null);
            } catch (RemoteException remoteException) {
                remoteException.printStackTrace();
            }
        }
    }
}
