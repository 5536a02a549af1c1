/*
 * Defers a phone query error: run hands the stored int to IUserInfoCallback.onPhoneQueryError, and
 * a RemoteException from that call is printed and swallowed.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.module.userinfo.IUserInfoCallback;

final class CallIntCallTask implements Runnable {
    final IUserInfoCallback callback;
    final int code;

    CallIntCallTask(IUserInfoCallback cb, int code) {
        this.callback = cb;
        this.code = code;
    }

    @Override
    public void run() {
        try {
            this.callback.onPhoneQueryError(this.code);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
