/*
 * Order-id failure path: the code supplied to the constructor is forwarded to onFailed when run
 * executes, and a RemoteException raised there is printed only.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.module.purchase.OrderIdCallback;

final class OrderIdErrorCall implements Runnable {

    final OrderIdCallback target;
    final int code;

    OrderIdErrorCall(OrderIdCallback target, int code) {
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
