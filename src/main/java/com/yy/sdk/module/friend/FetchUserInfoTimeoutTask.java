package com.yy.sdk.module.friend;

import android.os.RemoteException;

/**
 * Timeout for a user-info fetch: claims the listener for uid and reports error 13.
 */
class FetchUserInfoTimeoutTask implements Runnable {
    final AppUserManager owner;
    final int uid;

    FetchUserInfoTimeoutTask(AppUserManager manager, int uid) {
        this.owner = manager;
        this.uid = uid;
    }

    @Override
    public void run() {
        FetchUserInfoListener listener;
        // Removing under the lock means a listener is answered at most once, by either the reply
        // or this timeout.
        synchronized (this.owner.fetchUserInfoListeners) {
            listener = this.owner.fetchUserInfoListeners.remove(Integer.valueOf(this.uid));
        }
        if (listener != null) {
            try {
                listener.onError(13);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
