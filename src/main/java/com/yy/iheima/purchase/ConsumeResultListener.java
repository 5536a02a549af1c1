/*
 * Handles the end of a consume call made through the billing helper. It writes the outcome to the
 * order history and reports it to the manager's listener. All state it reads and changes belongs
 * to the BillingManager it wraps: purchaseState, pendingOrderIds, pendingPurchases and inventory.
 * A missing helper short-circuits to an error report. Otherwise success and failure take separate
 * paths. On success, the consumed item is removed from pending and inventory state, and remaining
 * purchases or unfinished orders may be re-verified before any success callback.
 */
package com.yy.iheima.purchase;

import android.widget.Toast;

import com.yy.iheima.content.ChatItemInfo;
import com.yy.iheima.content.OrderHistoryDao;
import com.yy.iheima.outlets.LinkdFacade;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.purchase.util.IabResult;
import com.yy.iheima.purchase.util.Purchase;
import com.yy.iheima.util.BigoLog;
import com.yy.sdk.dialback.PullResListener;
import com.yy.sdk.outlet.DialbackCallLet;
import com.yy.sdk.util.BuildFlags;
import com.yy.sdk.util.NetworkUtil;

/**
 * Keeps no state of its own; every read and write goes through the manager passed to the
 * constructor.
 */
class ConsumeResultListener implements com.yy.iheima.purchase.util.BillingHelper.ConsumeFinishedListener {
   final BillingManager billingManager;

   ConsumeResultListener(BillingManager manager) {
      this.billingManager = manager;
   }

   @Override
   public void onConsumeFinished(Purchase purchase, IabResult result) {
      // errorCode stays 0 unless a failing branch of the error path sets it, so the branch that
      // finds a record at flagBits 16, mask 4 reports code 0.
      int errorCode = 0;
      BigoLog.debug("GPlayBillingManager", "Consumption finished. Purchase: " + purchase + ", result: " + result);
      if(BuildFlags.DEBUG) {
         Toast.makeText(this.billingManager.context, "Consumption finished. Purchase: " + purchase + ", result: " + result, 0).show();
      }

      // offline or not logged in: the consumption may not have reached the server
      boolean networkError;
      // networkError only changes what is written: 4 instead of 8 when the helper is gone, and
      // whether a record at flagBits 8, mask 16 is moved to 16, 4 on the failure path.
      if(NetworkUtil.isNetworkAvailable(this.billingManager.context) && LinkdFacade.isLoggedIn()) {
         networkError = false;
      } else {
         BigoLog.debug("GPlayBillingManager", "network error when consume the product");
         networkError = true;
      }

      // With no helper the result is never read: the order is set to 16 with 4 or 8, status
      // becomes 200 and the listener gets 200 with step 16.
      if(this.billingManager.getHelper() == null) {
         // Prefers the order id carried by the purchase; a purchase whose order id text is null
         // leaves the history untouched here.
         if(purchase != null) {
            String orderIdText = purchase.getOrderId();
            if(orderIdText != null) {
               long orderId = this.billingManager.parseOrderId(orderIdText);
               OrderHistoryDao.updateOrderStatus(this.billingManager.context, orderId, 16, networkError?4:8);
            }
         } else {
            OrderHistoryDao.updateOrderStatus(this.billingManager.context, this.billingManager.purchaseState.orderId, 16, networkError?4:8);
         }

         this.billingManager.purchaseState.status = 200;
         if(this.billingManager.listener != null) {
            this.billingManager.listener.onPurchaseError(200, 16, this.billingManager.purchaseState.sku);
         }

      } else {
         if(result.isSuccess()) {
            if(purchase != null) {
               String orderIdText = purchase.getOrderId();
               // A successful consume with no order id text cannot be matched to a history row, so
               // the current order is marked 16, 32 with status 102 and the flow stops.
               if(orderIdText == null) {
                  this.billingManager.purchaseState.status = 102;
                  OrderHistoryDao.updateOrderStatus(this.billingManager.context, this.billingManager.purchaseState.orderId, 16, 32);
                  if(this.billingManager.listener != null) {
                     this.billingManager.listener.onPurchaseError(100, 16, this.billingManager.purchaseState.sku);
                  }

                  return;
               }

               long orderId = this.billingManager.parseOrderId(orderIdText);
               // A positive parsed id advances that order to 256, 16; otherwise status becomes
               // 102, and with a listener present the current order is marked 16, 32 and the flow
               // stops.
               if(orderId > 0L) {
                  OrderHistoryDao.updateOrderStatus(this.billingManager.context, orderId, 256, 16);
               } else {
                  BillingManager.PurchaseListener listener = this.billingManager.listener;
                  this.billingManager.purchaseState.status = 102;
                  if(listener != null) {
                     OrderHistoryDao.updateOrderStatus(this.billingManager.context, this.billingManager.purchaseState.orderId, 16, 32);
                     listener.onPurchaseError(100, 16, this.billingManager.purchaseState.sku);
                     return;
                  }
               }

               // pendingPurchases is keyed by the same order id text that PurchaseResultListener
               // used when it stored the purchase before verification, so this removal ends that
               // pending entry.
               this.billingManager.pendingOrderIds.add(purchase.getSku());
               this.billingManager.pendingPurchases.remove(orderIdText);
               // After the consumed SKU leaves the inventory, any remaining purchases are
               // re-verified, or unfinished orders if none remain; a true result returns before
               // the success callback below.
               if(this.billingManager.inventory != null && this.billingManager.inventory.hasPurchase(purchase.getSku())) {
                  this.billingManager.inventory.removePurchase(purchase.getSku());
                  if(this.billingManager.inventory.getAllPurchases().size() > 0?this.billingManager.reverifyPurchases(false):this.billingManager.reverifyUnfinished(false)) {
                     return;
                  }
               }

               // Reached whenever the inventory branch did not return; a true result again skips
               // the success callback.
               if(this.billingManager.reverifyUnfinished(false)) {
                  return;
               }

               BigoLog.debug("GPlayBillingManager", "google play store billing sus.begin server verify. order id:" + orderId + " curOrderId:" + this.billingManager.purchaseState.orderId + ", gOrderid" + purchase.getPayload());
               // Code 0 with step 256 reports the consume as completed for the purchase's own SKU,
               // despite the callback's name.
               if(this.billingManager.listener != null) {
                  this.billingManager.listener.onPurchaseError(0, 256, purchase.getSku());
               }

               try {
                  // A YYServiceUnboundException from this registration is only printed and does
                  // not stop the flow.
                  DialbackCallLet.registerDialbackEventListener((PullResListener)null);
               } catch (YYServiceUnboundException e) {
                  e.printStackTrace();
               }

               BigoLog.debug("GPlayBillingManager", "Purchase successful. order id:" + purchase.getOrderId());
            } else {
               // Success with no purchase object: status 103, the current order is marked 16, 64
               // and the listener gets 100.
               this.billingManager.purchaseState.status = 103;
               OrderHistoryDao.updateOrderStatus(this.billingManager.context, this.billingManager.purchaseState.orderId, 16, 64);
               if(this.billingManager.listener != null) {
                  this.billingManager.listener.onPurchaseError(100, 16, this.billingManager.purchaseState.sku);
               }
            }

            BigoLog.debug("GPlayBillingManager", "Consumption successful. Provisioning.");
         } else {
            // Failure path: status takes the helper's response code, and the order id and SKU
            // default to the current purchase's values but are replaced by the purchase's own when
            // present and non-empty.
            this.billingManager.purchaseState.status = result.getResponse();
            long orderId = this.billingManager.purchaseState.orderId;
            String sku = this.billingManager.purchaseState.sku;
            if(purchase != null) {
               String orderIdText = purchase.getOrderId();
               if(purchase.getSku() != null && !purchase.getSku().equals("")) {
                  sku = purchase.getSku();
               }

               if(orderIdText != null) {
                  orderId = this.billingManager.parseOrderId(orderIdText);
               }
            }

            int step;
            if(orderId > 0L) {
               // The stored record decides the outcome; when it is missing, the listener gets 100
               // for the current SKU and nothing is written.
               ChatItemInfo record = OrderHistoryDao.getOrderById(this.billingManager.context, orderId);
               if(record == null) {
                  if(this.billingManager.listener != null) {
                     this.billingManager.listener.onPurchaseError(100, 16, this.billingManager.purchaseState.sku);
                  }

                  return;
               }

               // From here sku comes from the record's content, so the final callback names the
               // stored SKU rather than the purchase's.
               sku = record.content;
               // Example: a record at flagBits 8, mask 16 while networkError is true is updated to
               // 16, 4 with status 104; a record at flagBits 16, mask 4 takes the success-like
               // branch below; any other record is updated to 16, 8.
               if(record.flagBits == 8 && record.mask == 16 && networkError) {
                  this.billingManager.purchaseState.status = 104;
                  OrderHistoryDao.updateOrderStatus(this.billingManager.context, orderId, 16, 4);
                  step = 16;
                  errorCode = 100;
               } else if(record.flagBits == 16 && record.mask == 4) {
                  // Mirrors the success path: advances the order to 256, 16 and clears its pending
                  // entry, keyed here by the numeric id turned back into text.
                  this.billingManager.pendingOrderIds.add(sku);
                  OrderHistoryDao.updateOrderStatus(this.billingManager.context, orderId, 256, 16);
                  step = 256;
                  this.billingManager.pendingPurchases.remove(String.valueOf(orderId));
                  if(this.billingManager.inventory != null && purchase != null && this.billingManager.inventory.hasPurchase(purchase.getSku())) {
                     this.billingManager.inventory.removePurchase(purchase.getSku());
                     // Unlike the success path, reverifyPurchases runs only when purchases remain;
                     // an empty inventory goes on to reverifyUnfinished below.
                     if(this.billingManager.inventory.getAllPurchases().size() > 0 && this.billingManager.reverifyPurchases(false)) {
                        return;
                     }
                  }

                  if(this.billingManager.reverifyUnfinished(false)) {
                     return;
                  }
               } else {
                  OrderHistoryDao.updateOrderStatus(this.billingManager.context, orderId, 16, 8);
                  step = 16;
                  errorCode = 100;
               }
            } else {
               // A non-positive order id skips the lookup and is written as 16, 8 directly, then
               // reported with code 100.
               OrderHistoryDao.updateOrderStatus(this.billingManager.context, orderId, 16, 8);
               step = 16;
               errorCode = 100;
            }

            // Sends the branch's outcome, for example 0 with step 256 after the success-like
            // branch, or 100 with step 16 otherwise.
            if(this.billingManager.listener != null) {
               this.billingManager.listener.onPurchaseError(errorCode, step, sku);
            }

            BigoLog.warn("GPlayBillingManager", "Error while consuming: " + result);
         }

         BigoLog.debug("GPlayBillingManager", "End consumption flow.");
      }
   }
}
