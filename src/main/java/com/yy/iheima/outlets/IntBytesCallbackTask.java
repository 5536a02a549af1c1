/*
 * Runnable that keeps a BytesListener, an int code and a byte array (by reference) and, when run,
 * hands code and array to onDataWithCode, printing any RemoteException rather than rethrowing.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.callback.BytesListener;

final class IntBytesCallbackTask implements Runnable {
    final int code;
    final byte[] data;
    final BytesListener listener;

    IntBytesCallbackTask(BytesListener l, int c, byte[] d) {
        this.listener = l;
        this.code = c;
        this.data = d;
    }

    @Override
    public void run() {
        try {
            this.listener.onDataWithCode(this.code, this.data);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
