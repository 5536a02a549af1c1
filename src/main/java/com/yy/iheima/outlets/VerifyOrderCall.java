/*
 * Delivers a verified-order success: run calls onSuccess with index, code and the long value,
 * matching constructor order; a RemoteException is caught and printed, other exceptions propagate.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.module.purchase.VerifyOrderCallback;

final class VerifyOrderCall implements Runnable {

    final VerifyOrderCallback target;
    final int index;
    final int code;
    final long longValue;

    VerifyOrderCall(VerifyOrderCallback target, int index, int code, long longValue) {
        this.target = target;
        this.index = index;
        this.code = code;
        this.longValue = longValue;
    }

    @Override
    public void run() {
        try {
            target.onSuccess(index, code, longValue);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
