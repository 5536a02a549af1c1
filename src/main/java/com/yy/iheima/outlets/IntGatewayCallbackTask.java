/*
 * Runnable that, when run, passes its stored int to UidListener.onError; a RemoteException thrown
 * by the listener is printed and swallowed, so the running thread never sees it.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.callback.UidListener;

final class IntGatewayCallbackTask implements Runnable {
    final UidListener listener;
    final int value;

    IntGatewayCallbackTask(UidListener gcb, int v) {
        this.listener = gcb;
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
