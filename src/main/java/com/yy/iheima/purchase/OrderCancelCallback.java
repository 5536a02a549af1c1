/*
 * Receives the server's reply to BillingManager.cancelOrder and ignores both success and failure,
 * so a cancel changes nothing in the manager or its listener.
 */
package com.yy.iheima.purchase;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.sdk.module.purchase.CancelOrderCallback;

class OrderCancelCallback implements CancelOrderCallback {
    final BillingManager billingManager;

    OrderCancelCallback(BillingManager manager) {
        this.billingManager = manager;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    public void onSuccess(long orderId) throws RemoteException {
    }

    public void onFailed(long orderId) throws RemoteException {
    }
}
