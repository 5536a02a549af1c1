/*
 * Acts on the server's answer to BillingManager.verifyPurchase. Success with ret 200, or failure
 * with ret 201 or 402, consumes the matching Purchase from pendingPurchases through the helper,
 * but only while the network is available and the user is logged in. All other outcomes reach
 * onPurchaseError at step 8. Orders are matched by String.valueOf(orderId), the same key form used
 * when pendingPurchases entries are stored.
 */
package com.yy.iheima.purchase;

import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.yy.iheima.outlets.LinkdFacade;
import com.yy.iheima.purchase.BillingManager.PurchaseListener;
import com.yy.iheima.purchase.util.Purchase;
import com.yy.iheima.purchase.util.BillingHelper;
import com.yy.iheima.util.BigoLog;
import com.yy.sdk.module.purchase.VerifyOrderCallback;
import com.yy.sdk.util.BuildFlags;
import com.yy.sdk.util.NetworkUtil;

class VerifyCallback implements VerifyOrderCallback {
    final BillingManager billingManager;

    VerifyCallback(BillingManager manager) {
        this.billingManager = manager;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onSuccess(int ret, int status, long orderId) throws RemoteException {
        BigoLog.debug("GPlayBillingManager", " VerifyPurchase sus ret:" + ret + ", orderid" + orderId);
        if (BuildFlags.DEBUG) {
            Toast.makeText(this.billingManager.context, " VerifyPurchase sus ret:" + ret + ", orderid" + orderId, Toast.LENGTH_SHORT).show();
        }
        int errorRet = 100;
        // Only ret 200 with a known order leads to consumption. Any other ret, or an order id
        // missing from pendingPurchases, falls through to the error report at the end.
        if (ret == 200) {
            String dOrderId = String.valueOf(orderId);
            if (this.billingManager.pendingPurchases.containsKey(dOrderId)) {
                if (BuildFlags.DEBUG) {
                    Toast.makeText(this.billingManager.context, " VerifyPurchase begin ret:" + ret + ", orderid" + orderId, Toast.LENGTH_SHORT).show();
                }
                Purchase p = (Purchase) this.billingManager.pendingPurchases.get(dOrderId);

                // Without network or login nothing is consumed, and the purchase stays in
                // pendingPurchases. Status becomes 101 and the error names the purchase's own sku,
                // both only when a listener is registered.
                if ((NetworkUtil.isNetworkAvailable(this.billingManager.context)) && (LinkdFacade.isLoggedIn())) {
                    BillingHelper helper = this.billingManager.getHelper();

                    // With no helper, no consume starts and the listener hears nothing.
                    if (helper != null) {
                        try {
                            helper.consumeAsync(p, this.billingManager.consumeListener);
                        } catch (IllegalStateException e) {
                            this.billingManager.purchaseState.status = 3100;

                            BillingManager.PurchaseListener listen = this.billingManager.listener;
                            if (listen != null) {
                                listen.onPurchaseError(100, 8, this.billingManager.purchaseState.sku);
                            }
                        } catch (Exception e) {
                            this.billingManager.purchaseState.status = 3101;

                            e.printStackTrace();
                            BillingManager.PurchaseListener listen = this.billingManager.listener;
                            if (listen != null) {
                                listen.onPurchaseError(100, 8, this.billingManager.purchaseState.sku);
                            }
                        }
                    }
                } else {
                    BillingManager.PurchaseListener listen = this.billingManager.listener;
                    if (listen != null) {
                        this.billingManager.purchaseState.status = 101;
                        listen.onPurchaseError(100, 8, p.getSku());
                    }
                }
                // Returning here keeps the generic error below from following a consume attempt or
                // an error already reported.
                return;
            }

        }

        // For example, ret 200 for order 77, which is not in pendingPurchases, sets status 100 and
        // reports error 100 at step 8 with purchaseState.sku.
        this.billingManager.purchaseState.status = errorRet;
        BillingManager.PurchaseListener listen = this.billingManager.listener;
        if (listen != null)
            listen.onPurchaseError(100, 8, this.billingManager.purchaseState.sku);
    }

    @Override
    public void onFailed(int ret, long orderId) throws RemoteException {
        int errorRet = 100;
        String dOrderId = String.valueOf(orderId);
        String msg = "verify purchase failed:" + ret + " ,orderid:" + orderId;
        BigoLog.debug("GPlayBillingManager", msg);
        if (BuildFlags.DEBUG) {
            Toast.makeText(this.billingManager.context, msg, Toast.LENGTH_SHORT).show();
        }

        // An order id that is not in pendingPurchases skips all code checks and reports 100 with
        // purchaseState.sku in the final branch.
        if (this.billingManager.pendingPurchases.containsKey(dOrderId)) {
            Purchase p = (Purchase) this.billingManager.pendingPurchases.get(dOrderId);
            // Codes 201 and 402 take the same consume path as a verified purchase. Every other
            // code ends with an error for the purchase's own sku and leaves status unchanged.
            if (((ret != 201) && (ret != 402))) {
                PurchaseListener listen = this.billingManager.listener;
                if (listen != null) {
                    errorRet = 100;
                    // For example, ret 405 or 1999 reports error 101, and ret 500 reports 100.
                    if ((ret == 405) || (ret == 1999)) {
                        errorRet = 101;
                    }
                    listen.onPurchaseError(errorRet, 8, p.getSku());
                }
            } else if ((NetworkUtil.isNetworkAvailable(this.billingManager.context)) && (LinkdFacade.isLoggedIn())) {
                if (BuildFlags.DEBUG) {
                    Toast.makeText(this.billingManager.context, "exist order id " + orderId, Toast.LENGTH_SHORT).show();
                }
                BillingHelper helper = this.billingManager.getHelper();
                if (helper != null) {
                    try {
                        helper.consumeAsync(p, this.billingManager.consumeListener);
                    } catch (IllegalStateException e) {
                        this.billingManager.purchaseState.status = 3100;
                        PurchaseListener listen = this.billingManager.listener;
                        if (listen != null)
                            listen.onPurchaseError(100, 8, this.billingManager.purchaseState.sku);
                    } catch (Exception e) {
                        this.billingManager.purchaseState.status = 3101;

                        e.printStackTrace();
                        PurchaseListener listen = this.billingManager.listener;
                        if (listen != null)
                            listen.onPurchaseError(100, 8, this.billingManager.purchaseState.sku);
                    }
                }
            } else {
                PurchaseListener listen = this.billingManager.listener;
                if (listen != null) {
                    this.billingManager.purchaseState.status = 101;
                    listen.onPurchaseError(100, 8, p.getSku());
                }
            }
        } else {
            this.billingManager.purchaseState.status = errorRet;
            PurchaseListener listen = this.billingManager.listener;
            if (listen != null)
                listen.onPurchaseError(100, 8, this.billingManager.purchaseState.sku);
        }
    }
}
