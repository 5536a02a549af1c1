/*
 * Product-list failure path: run forwards the saved code to onFailed of the ProductListCallback,
 * printing the stack trace of any RemoteException rather than rethrowing it.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.module.purchase.ProductListCallback;

final class ProductListErrorCall implements Runnable {

    final ProductListCallback target;
    final int code;

    ProductListErrorCall(ProductListCallback target, int code) {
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
