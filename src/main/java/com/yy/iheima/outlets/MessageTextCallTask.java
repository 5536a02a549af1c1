/*
 * Delivers a code and a String to TransparentTransmitListener.onTransparentText when run; nothing
 * checks the String, null included, and a RemoteException from the listener is printed and
 * swallowed.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.module.msg.TransparentTransmitListener;

final class MessageTextCallTask implements Runnable {
    final TransparentTransmitListener callback;
    final int code;
    final String msg;

    MessageTextCallTask(TransparentTransmitListener listener, int code, String msg) {
        this.callback = listener;
        this.code = code;
        this.msg = msg;
    }

    @Override
    public void run() {
        try {
            this.callback.onTransparentText(this.code, this.msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
