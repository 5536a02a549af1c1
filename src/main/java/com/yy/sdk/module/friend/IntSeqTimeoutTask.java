/*
 * Times out an int-keyed request of the buddy manager. It removes the entry for its seq from
 * pendingRequests under that map's lock, and if the entry had a callback, fails it with code 13;
 * an entry already gone means nothing happens.
 */
package com.yy.sdk.module.friend;

import android.os.RemoteException;

class IntSeqTimeoutTask implements Runnable {
    final BuddyManager manager;
    final int seq;

    IntSeqTimeoutTask(BuddyManager manager, int seq) {
        this.manager = manager;
        this.seq = seq;
    }

    @Override
    public void run() {
        BuddyManager.PendingRequest pres = null;
        synchronized (this.manager.pendingRequests) {
            pres = this.manager.pendingRequests.remove(Integer.valueOf(this.seq));
        }
        if (pres != null && pres.callback != null) {
            try {
                pres.callback.onFailure(13);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
