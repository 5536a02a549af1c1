/*
 * Checks whether the billing service is available and stores the answer in a shared application
 * flag.
 */
package com.yy.iheima;

import com.yy.iheima.purchase.BillingManager;

final class PurchaseInitTask implements Runnable {
    @Override // java.lang.Runnable
    public void run() {
        MyApplication.billingAvailable = BillingManager.isBillingServiceAvailable(MyApplication.getContext());
    }
}
