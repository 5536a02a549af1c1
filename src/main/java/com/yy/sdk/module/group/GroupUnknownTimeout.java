/*
 * Removes the pending entry for seqId from the manager's map under its lock. The PendingLeave
 * branch has an empty body, so removing the entry is the only effect.
 */
package com.yy.sdk.module.group;

class GroupUnknownTimeout implements Runnable {

    final int seqId;
    final GroupManager2 manager;

    GroupUnknownTimeout(GroupManager2 groupManager2, int id) {
        manager = groupManager2;
        seqId = id;
    }

    public void run() {
        GroupManager2.PendingRequest pending;
        synchronized (manager.pendingRequests) {
            pending = manager.pendingRequests.remove(Integer.valueOf(seqId));
        }
        if ((pending != null) && (pending.data instanceof GroupManager2.PendingLeave)) {
        }
    }
}
