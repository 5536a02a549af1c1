/*
 * Delayed task that expires one uid's entry in the owner's pendingRequests. It removes the entry
 * under the map's lock so no other holder of that lock sees it mid-change, then reports onFailure
 * with code 13.
 */
package com.yy.sdk.module.friend;

import android.os.RemoteException;

class RequestTimeoutTask3 implements Runnable {
    final BuddyManager owner;
    final int uid;

    RequestTimeoutTask3(BuddyManager manager, int uid) {
        this.owner = manager;
        this.uid = uid;
    }

    @Override
    public void run() {
        BuddyManager.PendingRequest r;
        synchronized (this.owner.pendingRequests) {
            r = this.owner.pendingRequests.remove(Integer.valueOf(this.uid));
        }
        // A missing entry or callback ends the task quietly; any RemoteException raised by the
        // callback is printed and not rethrown.
        if (r != null && r.callback != null) {
            try {
                r.callback.onFailure(13);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
