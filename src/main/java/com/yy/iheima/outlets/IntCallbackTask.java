/*
 * Runnable that, when run, delivers its stored int to a VersionListener's onError callback; a
 * RemoteException from the listener is printed and not propagated to the running thread.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.callback.VersionListener;

final class IntCallbackTask implements Runnable {
    final VersionListener listener;
    final int value;

    IntCallbackTask(VersionListener cb, int v) {
        this.listener = cb;
        this.value = v;
    }

    @Override
    public void run() {
        try {
            this.listener.onError(this.value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
