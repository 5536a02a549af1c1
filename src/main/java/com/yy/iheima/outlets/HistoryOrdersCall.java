/*
 * Delivers a history-order result: run calls onSuccess with the stored code and the
 * HistoryOrderInfo array, held by reference, so a null or empty array reaches the callback
 * unchanged.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.module.purchase.HistoryOrderCallback;
import com.yy.sdk.protocol.purchase.HistoryOrderInfo;

final class HistoryOrdersCall implements Runnable {

    final HistoryOrderCallback target;
    final int code;
    final HistoryOrderInfo[] orders;

    HistoryOrdersCall(HistoryOrderCallback target, int code, HistoryOrderInfo[] orders) {
        this.target = target;
        this.code = code;
        this.orders = orders;
    }

    @Override
    public void run() {
        try {
            target.onSuccess(code, orders);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
