/*
 * Removes the pending entry for seqId from the manager's map under its lock. If the entry held a
 * Long group id, onGroupDismissed is called with code 13 and that id. A RemoteException from the
 * callback is printed, not rethrown.
 */
package com.yy.sdk.module.group;

import android.os.RemoteException;

class GroupIdTimeout implements Runnable {

    final int seqId;
    final GroupManager2 manager;

    GroupIdTimeout(GroupManager2 groupManager2, int id) {
        manager = groupManager2;
        seqId = id;
    }

    public void run() {
        GroupManager2.PendingRequest pending;
        synchronized (manager.pendingRequests) {
            pending = manager.pendingRequests.remove(Integer.valueOf(this.seqId));
        }
        if ((pending != null) && (pending.data instanceof Long)) {
            Long gid = (Long) pending.data;
            try {
                manager.callbacks.onGroupDismissed(13, gid.longValue());
            } catch (RemoteException remoteException) {
                remoteException.printStackTrace();
            }
        }
    }
}
