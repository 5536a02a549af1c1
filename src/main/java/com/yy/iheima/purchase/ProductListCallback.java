/*
 * Handles the product id list that queryProductIdList requests. Each id is appended to the
 * manager's productIds, and then the inventory query with details is started. If starting it
 * throws, 3100 or 3101 goes to onProductDetails. A failed fetch reports 100 with no details.
 */
package com.yy.iheima.purchase;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.iheima.purchase.util.BillingHelper;
import com.yy.iheima.util.BigoLog;

class ProductListCallback implements com.yy.sdk.module.purchase.ProductListCallback {
    final BillingManager billingManager;

    ProductListCallback(BillingManager manager) {
        this.billingManager = manager;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onSuccess(int ret, String[] productIdList) throws RemoteException {
        // A null list ends here with no listener call. ret is not checked, so every success code
        // is handled alike.
        if (productIdList != null) {
            for (int i = 0; i < productIdList.length; i++) {
                BigoLog.debug("GPlayBillingManager", "product id: " + productIdList[i]);
                // queryProductIdList sets productIds to an empty list before the request, so ids
                // are added only while that list is still present.
                if (this.billingManager.productIds != null) {
                    this.billingManager.productIds.add(productIdList[i]);
                }
            }
            BillingHelper helper = this.billingManager.getHelper();
            if ((this.billingManager.productIds != null) && (helper != null))
                try {
                    helper.queryInventoryAsync(true, this.billingManager.productIds, this.billingManager.queryListener);
                } catch (IllegalStateException e) {
                    BillingManager.PurchaseListener listen = this.billingManager.listener;
                    if (listen != null) {
                        listen.onProductDetails(3100, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    BillingManager.PurchaseListener listen = this.billingManager.listener;
                    if (listen != null) {
                        listen.onProductDetails(3101, null);
                    }
                }
        }
    }

    @Override
    public void onFailed(int ret) throws RemoteException {
        BigoLog.debug("GPlayBillingManager", " query product id list ret:" + ret);
        BillingManager.PurchaseListener listen = this.billingManager.listener;
        if (listen != null)
            listen.onProductDetails(100, null);
    }
}
