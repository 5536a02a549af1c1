/*
 * Carries a failed cancel-order outcome: the long captured at construction is passed unchanged to
 * onFailed when run executes, and a RemoteException is printed and swallowed.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.module.purchase.CancelOrderCallback;

final class CancelOrderFailureCall implements Runnable {

    final CancelOrderCallback target;
    final long longValue;

    CancelOrderFailureCall(CancelOrderCallback target, long longValue) {
        this.target = target;
        this.longValue = longValue;
    }

    @Override
    public void run() {
        try {
            target.onFailed(longValue);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
