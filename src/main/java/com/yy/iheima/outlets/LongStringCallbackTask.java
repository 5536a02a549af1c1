/*
 * Runnable that captures a UidListener with a long and a String and, when run, hands both to
 * onResult in that order, printing any RemoteException rather than rethrowing it.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.callback.UidListener;

final class LongStringCallbackTask implements Runnable {
    final UidListener listener;
    final String text;
    final long uid;

    LongStringCallbackTask(UidListener l, long u, String s) {
        this.listener = l;
        this.uid = u;
        this.text = s;
    }

    @Override
    public void run() {
        try {
            this.listener.onResult(this.uid, this.text);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
