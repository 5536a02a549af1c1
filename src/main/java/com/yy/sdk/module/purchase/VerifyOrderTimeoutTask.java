/*
 * Timeout task for a verify request. If the callback for its seq id is still registered, it
 * retries through retryVerifyOrder with the same seq id, and that method rebuilds the request from
 * the stored order row.
 */
package com.yy.sdk.module.purchase;

class VerifyOrderTimeoutTask implements Runnable {

   final PurchaseManager owner;
   final int seqId;
   final long orderId;

   VerifyOrderTimeoutTask(PurchaseManager owner, int seqId, long orderId) {
      this.owner = owner;
      this.seqId = seqId;
      this.orderId = orderId;
   }

   @Override
   public void run() {
      VerifyOrderCallback callback = null;

      synchronized (this.owner.verifyCallbacks) {
         callback = (VerifyOrderCallback)this.owner.verifyCallbacks.remove(Integer.valueOf(this.seqId));
      }

      if(callback != null) {
         this.owner.retryVerifyOrder(this.seqId, this.orderId, 1999, callback);
      }

   }
}
