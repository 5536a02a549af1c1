/*
 * Delivers an order-id result: run calls onSuccess with the stored int index and long value, the
 * long keeping its full 64-bit range; RemoteException is printed and dropped.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.module.purchase.OrderIdCallback;

final class OrderIdCall implements Runnable {

    final OrderIdCallback target;
    final int index;
    final long longValue;

    OrderIdCall(OrderIdCallback target, int index, long longValue) {
        this.target = target;
        this.index = index;
        this.longValue = longValue;
    }

    @Override
    public void run() {
        try {
            target.onSuccess(index, longValue);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
