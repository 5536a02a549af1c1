/*
 * Holds the five values of an activation result until run forwards them, in the same order, to
 * onActiveResult of the stored listener.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.dialback.ActiveResListener;

final class ActiveResultCall implements Runnable {

    final ActiveResListener target;
    final int index;
    final int code;
    final String text;
    final int extra;
    final int flags;

    ActiveResultCall(ActiveResListener target, int index, int code, String text, int extra, int flags) {
        this.target = target;
        this.index = index;
        this.code = code;
        this.text = text;
        this.extra = extra;
        this.flags = flags;
    }

    @Override
    public void run() {
        // Only RemoteException is caught and printed; any other exception from the listener
        // escapes to whoever runs this Runnable.
        try {
            target.onActiveResult(index, code, text, extra, flags);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
