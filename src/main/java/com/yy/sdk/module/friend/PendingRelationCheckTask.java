/*
 * Fails the manager's current neighbor search with code 13, but only while that search still has
 * this task's seq, has a broadcaster and has not been acked; a newer search is left alone.
 */
package com.yy.sdk.module.friend;

class PendingRelationCheckTask implements Runnable {
    final BuddyManager manager;
    final int seq;

    PendingRelationCheckTask(BuddyManager manager, int seq) {
        this.manager = manager;
        this.seq = seq;
    }

    @Override
    public void run() {
        BuddyManager.PendingNeighborSearch pendingInfo;
        synchronized (this) {
            pendingInfo = this.manager.neighborSearch;
        }
        if (pendingInfo != null && pendingInfo.seq == this.seq && pendingInfo.callback != null && !pendingInfo.acked) {
            pendingInfo.callback.broadcastFindFailed(13);
        }
    }
}
