/*
 * Handles the result of a purchase flow started through the billing helper. Failures are written
 * to the order history and reported to the listener. A purchase with a usable order id is stored
 * in the manager's pendingPurchases and passed to verifyPurchase. It shares purchaseState,
 * inventory and pendingPurchases with the BillingManager and ConsumeResultListener, which later
 * removes the pending entry under the same order id text. Response 7 is the only failure that can
 * continue into the success handling, when a matching purchase is found in inventory.
 */
package com.yy.iheima.purchase;

import android.widget.Toast;

import com.yy.iheima.content.OrderHistoryDao;
import com.yy.iheima.purchase.util.IabResult;
import com.yy.iheima.purchase.util.Purchase;
import com.yy.iheima.util.BigoLog;
import com.yy.sdk.util.BuildFlags;

class PurchaseResultListener implements com.yy.iheima.purchase.util.BillingHelper.PurchaseFinishedListener {
   final BillingManager billingManager;

   PurchaseResultListener(BillingManager manager) {
      this.billingManager = manager;
   }

   @Override
   public void onPurchaseFinished(IabResult result, Purchase purchase) {
      BigoLog.debug("GPlayBillingManager", "Purchase return: " + result.getResponse() + ", purchase: " + purchase);
      if(BuildFlags.DEBUG) {
         Toast.makeText(this.billingManager.context, "Purchase return: " + result.getResponse(), 0).show();
      }

      // With no helper the result is never read: the order is marked 4, 8, status becomes 200 and
      // the listener gets 200 with step 4; a purchase whose order id text is null writes nothing.
      if(this.billingManager.getHelper() == null) {
         if(purchase != null) {
            String orderIdText = purchase.getOrderId();
            if(orderIdText != null) {
               long orderId = this.billingManager.parseOrderId(orderIdText);
               OrderHistoryDao.updateOrderStatus(this.billingManager.context, orderId, 4, 8);
            }
         } else {
            OrderHistoryDao.updateOrderStatus(this.billingManager.context, this.billingManager.purchaseState.orderId, 4, 8);
         }

         this.billingManager.purchaseState.status = 200;
         if(this.billingManager.listener != null) {
            this.billingManager.listener.onPurchaseError(200, 4, this.billingManager.purchaseState.sku);
         }

      } else {
         if(result.isFailure()) {
            // orderId starts as the current order and is replaced by the purchase's parsed id when
            // there is one; only the failure branches below use it.
            long currentOrderId = this.billingManager.purchaseState.orderId;
            long orderId = currentOrderId;
            if(purchase != null) {
               String orderIdText = purchase.getOrderId();
               if(orderIdText != null) {
                  orderId = this.billingManager.parseOrderId(orderIdText);
               }
            }

            // For response 7, a missing purchase is looked up in inventory by the current SKU; if
            // found, the code leaves this block and runs the success handling below.
            if(result.getResponse() == 7) {
               if(purchase == null) {
                  purchase = this.billingManager.inventory.getPurchase(this.billingManager.purchaseState.sku);
               }

               if(purchase == null) {
                  // A non-null result from handleUnconsumedPurchase reports code 0 with step 4 and
                  // writes no history; otherwise the order is marked 4, 64 and the listener gets
                  // 100 with step 1024.
                  if(this.billingManager.handleUnconsumedPurchase(this.billingManager.purchaseState.sku) != null) {
                     if(this.billingManager.listener != null) {
                        this.billingManager.listener.onPurchaseError(0, 4, this.billingManager.purchaseState.sku);
                     }

                     return;
                  }

                  this.billingManager.purchaseState.status = result.getResponse();
                  OrderHistoryDao.updateOrderStatus(this.billingManager.context, orderId, 4, 64);
                  if(this.billingManager.listener != null) {
                     this.billingManager.listener.onPurchaseError(100, 1024, this.billingManager.purchaseState.sku);
                  }

                  return;
               }
            } else if(result.getResponse() == 1) {
               // Response 1 also tries handleUnconsumedPurchase but never writes history; if
               // nothing is handled, only status and the listener, with 100 and step 1024, change.
               if(this.billingManager.handleUnconsumedPurchase(this.billingManager.purchaseState.sku) != null) {
                  return;
               }

               this.billingManager.purchaseState.status = result.getResponse();
               if(this.billingManager.listener != null) {
                  this.billingManager.listener.onPurchaseError(100, 1024, this.billingManager.purchaseState.sku);
                  return;
               }

               return;
            } else {
               // Any other failure code marks the order 4, 8 and reports 100 with step 4.
               this.billingManager.purchaseState.status = result.getResponse();
               OrderHistoryDao.updateOrderStatus(this.billingManager.context, orderId, 4, 8);
               if(this.billingManager.listener != null) {
                  this.billingManager.listener.onPurchaseError(100, 4, this.billingManager.purchaseState.sku);
               }

               return;
            }
         }

         if(purchase != null) {
            String orderIdText = purchase.getOrderId();
            // A purchase without order id text cannot be tied to a history row, so the current
            // order is marked 4, 8 with status 102.
            if(orderIdText == null) {
               this.billingManager.purchaseState.status = 102;
               OrderHistoryDao.updateOrderStatus(this.billingManager.context, this.billingManager.purchaseState.orderId, 4, 8);
               if(this.billingManager.listener != null) {
                  this.billingManager.listener.onPurchaseError(100, 4, this.billingManager.purchaseState.sku);
               }
            } else {
               long orderId = this.billingManager.parseOrderId(orderIdText);
               // A positive id gets the token and payload stored on its order before verification;
               // otherwise, with a listener present, the current order is marked 4, 8 and the flow
               // stops.
               if(orderId > 0L) {
                  OrderHistoryDao.updateOrderToken(this.billingManager.context, orderId, purchase.getToken(), purchase.getPayload());
               } else {
                  this.billingManager.purchaseState.status = 102;
                  if(this.billingManager.listener != null) {
                     OrderHistoryDao.updateOrderStatus(this.billingManager.context, this.billingManager.purchaseState.orderId, 4, 8);
                     this.billingManager.listener.onPurchaseError(100, 4, this.billingManager.purchaseState.sku);
                     return;
                  }
               }

               // A new order id is added; an existing one is replaced by this newer purchase and a
               // warning logged. verifyPurchase runs in both cases, so a repeated result is
               // verified again.
               if(!this.billingManager.pendingPurchases.containsKey(orderIdText)) {
                  this.billingManager.pendingPurchases.put(orderIdText, purchase);
                  this.billingManager.verifyPurchase(orderId, purchase.getToken(), purchase.getPayload(), purchase.getSignature());
               } else {
                  this.billingManager.pendingPurchases.remove(orderIdText);
                  this.billingManager.pendingPurchases.put(orderIdText, purchase);
                  String message = "verify Purchase exception: localsku " + this.billingManager.purchaseState.sku + " ,svrsku " + purchase.getSku() + " ,orderid " + orderIdText;
                  BigoLog.warn("GPlayBillingManager", message);
                  if(BuildFlags.DEBUG) {
                     Toast.makeText(this.billingManager.context, message, 0).show();
                  }

                  this.billingManager.verifyPurchase(orderId, purchase.getToken(), purchase.getPayload(), purchase.getSignature());
               }

               // Code 0 with step 4 tells the listener the purchase went to verification, using
               // the purchase's own SKU.
               if(this.billingManager.listener != null) {
                  this.billingManager.listener.onPurchaseError(0, 4, purchase.getSku());
               }

               BigoLog.debug("GPlayBillingManager", "Purchase successful. order id:" + purchase.getOrderId());
            }
         } else {
            // Success with no purchase object: status 103, the current order is marked 4, 8 and
            // the listener gets 100 with step 4.
            this.billingManager.purchaseState.status = 103;
            OrderHistoryDao.updateOrderStatus(this.billingManager.context, this.billingManager.purchaseState.orderId, 4, 8);
            if(this.billingManager.listener != null) {
               this.billingManager.listener.onPurchaseError(100, 4, this.billingManager.purchaseState.sku);
               return;
            }
         }

      }
   }
}
