/*
 * Timeout task for a product-list request. If no response has removed the callback for its seq id
 * yet, it passes the callback to retryProductList, which resends under the same seq id or reports
 * 1999.
 */
package com.yy.sdk.module.purchase;

class ProductListTimeoutTask implements Runnable {

   final PurchaseManager owner;
   final int seqId;

   ProductListTimeoutTask(PurchaseManager owner, int seqId) {
      this.owner = owner;
      this.seqId = seqId;
   }

   @Override
   public void run() {
      ProductListCallback callback = null;

      synchronized (this.owner.productListCallbacks) {
         callback = (ProductListCallback)this.owner.productListCallbacks.remove(Integer.valueOf(this.seqId));
      }

      if(callback != null) {
         this.owner.retryProductList(this.seqId, callback);
      }

   }
}
