/*
 * Delivers a phone query result: run passes the stored ids and codes arrays to
 * IUserInfoCallback.onPhoneQueryResult exactly as received, so changes made to them before run are
 * seen; a RemoteException is printed.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.module.userinfo.IUserInfoCallback;

final class CallIdsCallTask implements Runnable {
    final IUserInfoCallback callback;
    final int[] codes;
    final long[] ids;

    CallIdsCallTask(IUserInfoCallback cb, long[] ids, int[] codes) {
        this.callback = cb;
        this.ids = ids;
        this.codes = codes;
    }

    @Override
    public void run() {
        try {
            this.callback.onPhoneQueryResult(this.ids, this.codes);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
