/*
 * Receives the inventory query result and passes SKU details to the manager's listener through
 * onProductDetails. The code is 200 when the helper is gone and the helper's response on failure;
 * neither case touches manager state. Only on success is the manager's inventory replaced,
 * pendingOrderIds cleared and reverifyPurchases(true) started. The consume and purchase listeners
 * then work against the fresh inventory.
 */
package com.yy.iheima.purchase;

import com.yy.iheima.purchase.util.BillingInventory;
import com.yy.iheima.purchase.util.IabResult;
import com.yy.iheima.util.BigoLog;

import java.util.List;

class QueryInventoryListener implements com.yy.iheima.purchase.util.BillingHelper.QueryInventoryFinishedListener {
   final BillingManager billingManager;

   QueryInventoryListener(BillingManager manager) {
      this.billingManager = manager;
   }

   @Override
   public void onQueryInventoryFinished(IabResult result, BillingInventory inventory) {
      // Stays null when the query succeeds without an inventory, so the listener then gets code 0
      // with a null list.
      Object skuDetails = null;
      BigoLog.debug("GPlayBillingManager", "Query inventory finished:" + result.getResponse());
      if(this.billingManager.getHelper() == null) {
         if(this.billingManager.listener != null) {
            this.billingManager.listener.onProductDetails(200, (List)null);
         }
      } else if(result.isFailure()) {
         if(this.billingManager.listener != null) {
            this.billingManager.listener.onProductDetails(result.getResponse(), (List)null);
         }

      } else {
         BigoLog.debug("GPlayBillingManager", "Query inventory was successful.");
         this.billingManager.inventory = inventory;
         if(this.billingManager.listener != null) {
            BillingManager.PurchaseListener listener = this.billingManager.listener;
            int responseCode = 0;
            if(inventory != null) {
               skuDetails = inventory.getAllSkuDetails();
            }

            listener.onProductDetails(responseCode, (List)skuDetails);
         }

         // Runs whether or not a listener is set; pendingOrderIds is emptied before reverification
         // starts.
         this.billingManager.pendingOrderIds.clear();
         this.billingManager.reverifyPurchases(true);
      }
   }
}
