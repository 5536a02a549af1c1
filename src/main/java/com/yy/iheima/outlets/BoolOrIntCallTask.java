/*
 * Defers a ServiceCallback2 outcome into a Runnable: run calls onSuccess when the stored flag is
 * true and onFailure(code) otherwise, so code is ignored on success; a RemoteException from either
 * call is printed, not rethrown.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

final class BoolOrIntCallTask implements Runnable {
    final com.yy.sdk.service.ServiceCallback2 callback;
    final int code;
    final boolean flag;

    BoolOrIntCallTask(boolean z, com.yy.sdk.service.ServiceCallback2 cb2, int code) {
        this.flag = z;
        this.callback = cb2;
        this.code = code;
    }

    @Override
    public void run() {
        try {
            if (this.flag) {
                this.callback.onSuccess();
            } else {
                this.callback.onFailure(this.code);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
