/*
 * Delivers a String and a boolean to StringCallback.onTextFlag when run, text first as in the
 * constructor; the String is not checked for null, and a RemoteException is printed.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.callback.StringCallback;

final class StringBoolCallTask implements Runnable {
    final StringCallback callback;
    final boolean flag;
    final String text;

    StringBoolCallTask(StringCallback cb, String text, boolean flag) {
        this.callback = cb;
        this.text = text;
        this.flag = flag;
    }

    @Override
    public void run() {
        try {
            this.callback.onTextFlag(this.text, this.flag);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
