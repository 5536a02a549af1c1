/*
 * Failure path for history orders: run reports the captured int code through onFailed, and any
 * RemoteException from the callback is printed and swallowed.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.module.purchase.HistoryOrderCallback;

final class HistoryOrdersErrorCall implements Runnable {

    final HistoryOrderCallback target;
    final int code;

    HistoryOrdersErrorCall(HistoryOrderCallback target, int code) {
        this.target = target;
        this.code = code;
    }

    @Override
    public void run() {
        try {
            target.onFailed(code);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
