package com.yy.iheima.purchase;

import com.yy.iheima.purchase.util.BillingHelper;
import com.yy.iheima.purchase.util.IabResult;
import com.yy.iheima.util.BigoLog;

/**
 * Receives the helper's setup result and reports it to the purchase listener.
 */
class SetupListener
        implements BillingHelper.SetupFinishedListener {
    final BillingManager billingManager;
    final BillingManager.PurchaseListener listener;

    SetupListener(BillingManager manager, BillingManager.PurchaseListener listener) {
        this.billingManager = manager;
        this.listener = listener;
    }

    public void onSetupFinished(IabResult result) {
        BigoLog.debug("GPlayBillingManager", "Setup finished.");

        // A failed setup sets setupState to 2 and passes the response on. A successful one records
        // state 1 and reports 0, only while a helper still exists, so a result that arrives after
        // dispose is ignored.
        if (!result.isSuccess()) {
            BillingManager.setupState = 2;
            if (this.listener != null) {
                this.listener.onSetupResult(result.getResponse());
            }
        } else {
            if (this.billingManager.helper != null) {
                this.billingManager.resetPurchaseState();
                BillingManager.setupState = 1;

                if (this.listener != null) {
                    this.listener.onSetupResult(0);
                }

                BigoLog.debug("GPlayBillingManager", "Setup successful. Querying inventory.");
                return;
            }
        }
    }
}
