/*
 * Times out a group-owner check. It removes the pending request for its seq from the manager's
 * pendingRequests under that map's lock. If the stored data is a Long, it reports
 * onGroupFlagChanged with that value and flag -1. Any other data type, or a missing entry, is
 * dropped without a callback. In the log, the seq is widened to long and masked so that it prints
 * unsigned.
 */
package com.yy.sdk.module.group;

import android.os.RemoteException;

import com.yy.sdk.util.Logger;

class GroupOwnerCheckTimeoutTask implements Runnable {
    final GroupManager2 manager;
    final int seq;

    GroupOwnerCheckTimeoutTask(GroupManager2 manager, int seq) {
        this.manager = manager;
        this.seq = seq;
    }

    @Override
    public void run() {
        GroupManager2.PendingRequest pendingAlready = null;
        synchronized (this.manager.pendingRequests) {
            pendingAlready = this.manager.pendingRequests.remove(Integer.valueOf(this.seq));
        }
        if (pendingAlready != null && (pendingAlready.data instanceof Long)) {
            Logger.log("lorlator-group", "[GroupManager]startCheckGroupOwnerTimeout timeout seqId:" + (this.seq & 4294967295L));
            try {
                this.manager.callbacks.onGroupFlagChanged(((Long) pendingAlready.data).longValue(), -1);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
