/*
 * Runs after a delay to expire one pending delta import, keyed by its short sequence number. It
 * takes the entry out of the owner's map under that map's lock and reports failure code 13 to the
 * entry's callback.
 */
package com.yy.sdk.module.friend;

import android.os.RemoteException;

class AddBuddyTimeoutTask implements Runnable {
    final BuddyManager owner;
    final short seq;

    AddBuddyTimeoutTask(BuddyManager manager, short seq) {
        this.owner = manager;
        this.seq = seq;
    }

    @Override
    public void run() {
        BuddyManager.PendingDeltaImport pending;
        synchronized (this.owner.pendingDeltaImports) {
            pending = this.owner.pendingDeltaImports.remove(Short.valueOf(this.seq));
        }
        // If the entry is already gone or has no callback, the timeout does nothing; a
        // RemoteException from the callback is only printed.
        if (pending != null && pending.callback != null) {
            try {
                pending.callback.onFailure(13);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
