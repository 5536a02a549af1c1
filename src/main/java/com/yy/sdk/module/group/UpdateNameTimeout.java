/*
 * Fails a pending group rename: the entry for seqId is removed under the map's lock. If it holds a
 * PendingUpdateName, onGroupNameChanged gets code 13, that rename's gid and null for the name.
 */
package com.yy.sdk.module.group;

import android.os.RemoteException;

import com.yy.sdk.util.Logger;

class UpdateNameTimeout implements Runnable {

    final int seqId;
    final GroupManager2 manager;

    UpdateNameTimeout(GroupManager2 groupManager2, int id) {
        manager = groupManager2;
        seqId = id;
    }

    public void run() {
        GroupManager2.PendingRequest pending;
        synchronized (manager.pendingRequests) {
            pending = manager.pendingRequests.remove(Integer.valueOf(this.seqId));
        }
        // Other data types and a missing entry produce no log and no callback.
        if ((pending != null) && (pending.data instanceof GroupManager2.PendingUpdateName)) {
            Logger.i("lorlator-group", "[GroupManager]startUpdateNameTimeout timeout seqId:" + (0xFFFFFFFFL & seqId));
            GroupManager2.PendingUpdateName payload = (GroupManager2.PendingUpdateName) pending.data;
            try {
                manager.callbacks.onGroupNameChanged(13, payload.gid, null);
            } catch (RemoteException remoteException) {
                remoteException.printStackTrace();
            }
        }
    }
}
