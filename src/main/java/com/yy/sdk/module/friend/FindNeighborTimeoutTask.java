/*
 * Timer task that, while holding the BuddyManager lock, takes the pending neighbor search only if
 * it still carries this task's seq and has no ack, and then reports the failure.
 */
package com.yy.sdk.module.friend;

/**
 * A neighbor search the server has not acked within the request timeout fails with code 13 and
 * is dropped. A search that was acked, replaced or cancelled meanwhile is left alone.
 */
class FindNeighborTimeoutTask implements Runnable {
    final BuddyManager manager;
    final int seq;

    FindNeighborTimeoutTask(BuddyManager manager, int seq) {
        this.manager = manager;
        this.seq = seq;
    }

    @Override
    public void run() {
        BuddyManager.PendingNeighborSearch nr;
        synchronized (this.manager) {
            nr = this.manager.neighborSearch;
            if (nr == null || nr.seq != this.seq || nr.acked) {
                return;
            }
            this.manager.neighborSearch = null;
        }
        // The callback runs after the lock is released, so BuddyManager's lock is not held during
        // it, and a search without a callback fails silently.
        if (nr.callback != null) {
            nr.callback.broadcastFindFailed(13);
        }
    }
}
