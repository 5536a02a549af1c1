/*
 * Removes the pending entry for seqId from the manager's map under its lock. If the entry holds a
 * PendingRemark, onGroupAnnouncementChanged is called with code 13 and the remark's gid and alias.
 * A RemoteException is printed and not rethrown, and other data types give no callback.
 */
package com.yy.sdk.module.group;

import android.os.RemoteException;

class GroupMemberTimeout implements Runnable {

    final int seqId;
    final GroupManager2 manager;

    GroupMemberTimeout(GroupManager2 groupManager2, int id) {
        manager = groupManager2;
        seqId = id;
    }

    public void run() {
        GroupManager2.PendingRequest pending;
        synchronized (manager.pendingRequests) {
            pending = manager.pendingRequests.remove(Integer.valueOf(this.seqId));
        }
        if ((pending != null) && (pending.data instanceof GroupManager2.PendingRemark)) {
            GroupManager2.PendingRemark payload = (GroupManager2.PendingRemark) pending.data;
            try {
                manager.callbacks.onGroupAnnouncementChanged(13, payload.gid, payload.alias);
            } catch (RemoteException remoteException) {
                remoteException.printStackTrace();
            }
        }
    }
}
