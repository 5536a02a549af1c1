/*
 * Removes the pendingCallbacks entry for seqId without notifying anyone, so the stored callback is
 * simply dropped.
 */
package com.yy.sdk.dialback;

class PendingRequestRemovalTask implements Runnable {
    final DialbackCallManager manager;
    final int seqId;

    PendingRequestRemovalTask(DialbackCallManager manager, int seqId) {
        this.manager = manager;
        this.seqId = seqId;
    }

    public void run() {
        this.manager.pendingCallbacks.remove(Integer.valueOf(this.seqId));
    }
}
