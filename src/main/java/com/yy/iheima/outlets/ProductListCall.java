/*
 * Defers a product-list success: run passes the index and the String array to onSuccess; the array
 * is the caller's own instance, so writes to it before run are delivered.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.module.purchase.ProductListCallback;

final class ProductListCall implements Runnable {

    final ProductListCallback target;
    final int index;
    final String[] stringArgs;

    ProductListCall(ProductListCallback target, int index, String[] stringArgs) {
        this.target = target;
        this.index = index;
        this.stringArgs = stringArgs;
    }

    @Override
    public void run() {
        try {
            target.onSuccess(index, stringArgs);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
