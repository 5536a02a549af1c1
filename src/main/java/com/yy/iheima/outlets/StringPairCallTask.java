/*
 * Delivers two Strings to StringCallback.onTextPair when run; the constructor takes text then msg
 * and the call keeps that order, so swapped arguments arrive swapped. A RemoteException is
 * printed.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.callback.StringCallback;

final class StringPairCallTask implements Runnable {
    final StringCallback callback;
    final String msg;
    final String text;

    StringPairCallTask(StringCallback cb, String text, String msg) {
        this.callback = cb;
        this.text = text;
        this.msg = msg;
    }

    @Override
    public void run() {
        try {
            this.callback.onTextPair(this.text, this.msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
