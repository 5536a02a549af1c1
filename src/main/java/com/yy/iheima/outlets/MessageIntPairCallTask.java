/*
 * Delivers two ints to TransparentTransmitListener.onTransparentData when run, in the order kind
 * then len as given to the constructor; nothing checks their values, and a RemoteException is
 * printed instead of rethrown.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.module.msg.TransparentTransmitListener;

final class MessageIntPairCallTask implements Runnable {
    final TransparentTransmitListener callback;
    final int kind;
    final int len;

    MessageIntPairCallTask(TransparentTransmitListener listener, int kind, int len) {
        this.callback = listener;
        this.kind = kind;
        this.len = len;
    }

    @Override
    public void run() {
        try {
            this.callback.onTransparentData(this.kind, this.len);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
