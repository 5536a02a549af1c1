/*
 * Runnable that, when run, reports its stored int to StatusListener.onStatus; any RemoteException
 * raised by the listener is printed and not rethrown to the thread that runs it.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.service.StatusListener;

final class ServiceIntTask implements Runnable {
    final StatusListener listener;
    final int value;

    ServiceIntTask(StatusListener cb, int v) {
        this.listener = cb;
        this.value = v;
    }

    @Override
    public void run() {
        try {
            this.listener.onStatus(this.value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
