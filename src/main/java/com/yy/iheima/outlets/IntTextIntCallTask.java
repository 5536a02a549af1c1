/*
 * Reports a PIN request success: run calls AppInfo.onGetPINSucceed(code, text, msg), the order the
 * constructor takes them, so the String sits between the two ints; a RemoteException is printed.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.lbs.AppInfo;

final class IntTextIntCallTask implements Runnable {
    final AppInfo callback;
    final int code;
    final int msg;
    final String text;

    IntTextIntCallTask(AppInfo cb, int code, String text, int msg) {
        this.callback = cb;
        this.code = code;
        this.text = text;
        this.msg = msg;
    }

    @Override
    public void run() {
        try {
            this.callback.onGetPINSucceed(this.code, this.text, this.msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
