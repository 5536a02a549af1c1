/*
 * Verify-order failure path carrying an index and a long rather than an error code, both passed to
 * onFailed when run executes; any RemoteException from the callback is printed and swallowed.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.module.purchase.VerifyOrderCallback;

final class VerifyOrderFailureCall implements Runnable {

    final VerifyOrderCallback target;
    final int index;
    final long longValue;

    VerifyOrderFailureCall(VerifyOrderCallback target, int index, long longValue) {
        this.target = target;
        this.index = index;
        this.longValue = longValue;
    }

    @Override
    public void run() {
        try {
            target.onFailed(index, longValue);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
