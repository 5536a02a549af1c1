/*
 * Takes the pending entry for seqId out of the manager's map under its lock. When that entry holds
 * a Long group id, it reports onGroupExited with code 13 for that id. A RemoteException from the
 * callback is printed and not rethrown.
 */
package com.yy.sdk.module.group;

import android.os.RemoteException;

import com.yy.sdk.util.Logger;

class CancelSubscribeNumTimeout implements Runnable {

    final int seqId;
    final GroupManager2 manager;

    CancelSubscribeNumTimeout(GroupManager2 groupManager2, int id) {
        manager = groupManager2;
        seqId = id;
    }

    public void run() {
        GroupManager2.PendingRequest pending;
        synchronized (manager.pendingRequests) {
            pending = manager.pendingRequests.remove(Integer.valueOf(this.seqId));
        }
        // An entry with any other data type is still removed, but it produces no callback.
        if ((pending != null) && (pending.data instanceof Long)) {
            Logger.i("lorlator-group", "[GroupManager]startcCancelSubScribeNumByGroupUserTimeout timeout seqId:" + (0xFFFFFFFFL & seqId));
            Long gid = (Long) pending.data;
            try {
                manager.callbacks.onGroupExited(13, gid.longValue());
            } catch (RemoteException remoteException) {
                remoteException.printStackTrace();
            }
        }
    }
}
