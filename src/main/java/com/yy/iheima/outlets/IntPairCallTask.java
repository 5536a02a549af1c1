/*
 * Reports a PIN request failure: run calls AppInfo.onGetPINFailed with the two stored ints, code
 * first and msg second, printing any RemoteException.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.lbs.AppInfo;

final class IntPairCallTask implements Runnable {
    final AppInfo callback;
    final int code;
    final int msg;

    IntPairCallTask(AppInfo cb, int code, int msg) {
        this.callback = cb;
        this.code = code;
        this.msg = msg;
    }

    @Override
    public void run() {
        try {
            this.callback.onGetPINFailed(this.code, this.msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
