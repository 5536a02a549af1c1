/*
 * Fails a pending contact-relation query once its wait runs out. It takes the entry for its short
 * seq out of the manager's pendingSyncContacts map. If an entry was still there with a callback,
 * it logs the timeout and reports failure code 13.
 */
package com.yy.sdk.module.friend;

import android.os.RemoteException;

import com.yy.sdk.util.Logger;

class ContactRelationTimeoutTask implements Runnable {
    final BuddyManager manager;
    final short seq;

    ContactRelationTimeoutTask(BuddyManager manager, short seq) {
        this.manager = manager;
        this.seq = seq;
    }

    @Override
    public void run() {
        BuddyManager.PendingSyncContacts pending = null;
        synchronized (this.manager.pendingSyncContacts) {
            // The removal runs under the map's own lock, so the entry can be taken out only once;
            // null here means it was already gone.
            pending = this.manager.pendingSyncContacts.remove(Short.valueOf(this.seq));
        }
        if (pending != null && pending.callback != null) {
            Logger.e("mark", "buddy manager#query contact relation timeout for seq:" + this.seq);
            try {
                pending.callback.onFailure(13);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
