/*
 * Carries the arguments of a purchaseProduct call across the asynchronous request for a new order
 * id. On success it hands them, with the server's ret and order id, to continueAfterOrderId, which
 * goes on only when ret is 200. On failure it stores the server code in purchaseState.status and
 * reports error 100 at step 2 for purchaseState.sku.
 */
package com.yy.iheima.purchase;

import android.app.Activity;
import android.os.IBinder;
import android.os.RemoteException;

import com.yy.iheima.util.BigoLog;

class OrderIdCallback implements com.yy.sdk.module.purchase.OrderIdCallback {
    final BillingManager billingManager;
    final Activity activity;
    final String sku;
    final String productName;
    final String payload;
    final int quantity;
    final String token;

    /**
     * Like purchaseState, productName holds the sku type, quantity holds the version and token
     * holds the price.
     */
    OrderIdCallback(BillingManager manager, Activity activity, String skuId, String productName, String payload, int quantity, String token) {
        this.billingManager = manager;
        this.activity = activity;
        this.sku = skuId;
        this.productName = productName;
        this.payload = payload;
        this.quantity = quantity;
        this.token = token;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onSuccess(int ret, long orderId) throws RemoteException {
        BigoLog.debug("GPlayBillingManager", " GetOrderId sus ret:" + ret + ", orderid" + orderId);
        this.billingManager.continueAfterOrderId(this.activity, this.sku, ret, orderId, this.productName, this.payload, this.quantity, this.token);
    }

    @Override
    public void onFailed(int ret) throws RemoteException {
        BigoLog.debug("GPlayBillingManager", " GetOrderId error ret:" + ret + " ,cur productid" + this.billingManager.purchaseState.sku);
        this.billingManager.purchaseState.status = ret;

        BillingManager.PurchaseListener listen = this.billingManager.listener;
        if (listen != null)
            listen.onPurchaseError(100, 2, this.billingManager.purchaseState.sku);
    }
}
