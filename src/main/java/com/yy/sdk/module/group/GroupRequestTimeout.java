/*
 * Removes the pending entry for seqId under the map's lock. When it holds a PendingFlagUpdate, it
 * reports onMemberMicStateChanged with code 13 and the update's stored gid, flag, opType and uids
 * to the manager's callbacks. A RemoteException is printed, not rethrown.
 */
package com.yy.sdk.module.group;

import android.os.RemoteException;

class GroupRequestTimeout implements Runnable {

    final int seqId;
    final GroupManager2 manager;

    GroupRequestTimeout(GroupManager2 groupManager2, int id) {
        manager = groupManager2;
        seqId = id;
    }

    public void run() {
        GroupManager2.PendingRequest pending;
        synchronized (manager.pendingRequests) {
            pending = manager.pendingRequests.remove(Integer.valueOf(seqId));
        }
        if ((pending != null) && (pending.data instanceof GroupManager2.PendingFlagUpdate)) {
            GroupManager2.PendingFlagUpdate payload = (GroupManager2.PendingFlagUpdate) pending.data;
            try {
                manager.callbacks.onMemberMicStateChanged(13, payload.gid, payload.flag, payload.opType, payload.uids);
            } catch (RemoteException remoteException) {
                remoteException.printStackTrace();
            }
        }
    }
}
