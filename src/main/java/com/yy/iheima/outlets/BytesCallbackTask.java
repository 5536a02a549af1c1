/*
 * Runnable that captures a BytesListener and a byte array (held by reference, not copied) and
 * passes it to onData when run, printing any RemoteException instead of rethrowing it.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.callback.BytesListener;

final class BytesCallbackTask implements Runnable {
    final byte[] data;
    final BytesListener listener;

    BytesCallbackTask(BytesListener l, byte[] d) {
        this.listener = l;
        this.data = d;
    }

    @Override
    public void run() {
        try {
            this.listener.onData(this.data);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
