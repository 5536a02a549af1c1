/*
 * Delivers one int to StringCallback.onIntResult when run; a RemoteException raised by the
 * callback is printed and not propagated.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.callback.StringCallback;

final class IntCallTask implements Runnable {
    final StringCallback callback;
    final int code;

    IntCallTask(StringCallback cb, int code) {
        this.callback = cb;
        this.code = code;
    }

    @Override
    public void run() {
        try {
            this.callback.onIntResult(this.code);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
