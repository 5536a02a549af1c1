/*
 * Delayed task that ends a pending user query for one uid in AppUserManager. The listener is
 * removed from queryListeners under the map's lock and, if still present, is told onUserQueryDone
 * rather than an error.
 */
package com.yy.sdk.module.friend;

import android.os.RemoteException;

class ListenerRemovalTask implements Runnable {
    final AppUserManager owner;
    final int uid;

    ListenerRemovalTask(AppUserManager manager, int uid) {
        this.owner = manager;
        this.uid = uid;
    }

    @Override
    public void run() {
        IAppUserQueryListener listener;
        synchronized (this.owner.queryListeners) {
            listener = this.owner.queryListeners.remove(Integer.valueOf(this.uid));
        }
        if (listener != null) {
            try {
                listener.onUserQueryDone();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
