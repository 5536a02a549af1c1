/*
 * Runnable posted by PurchaseManager.cancelOrder that fires after the request timeout. If no
 * response has already removed the cancel callback for its seq id, it removes it and reports
 * failure with the manager's currentOrderId.
 */
package com.yy.sdk.module.purchase;

import android.os.RemoteException;

class CancelOrderTimeoutTask implements Runnable {

   final PurchaseManager owner;
   final int seqId;

   CancelOrderTimeoutTask(PurchaseManager owner, int seqId) {
      this.owner = owner;
      this.seqId = seqId;
   }

   @Override
   public void run() {
      CancelOrderCallback callback = null;

      synchronized (this.owner.cancelCallbacks) {
         callback = (CancelOrderCallback)this.owner.cancelCallbacks.remove(Integer.valueOf(this.seqId));
      }

      if(callback != null) {
         try {
            callback.onFailed(this.owner.currentOrderId);
         } catch (RemoteException e) {
            e.printStackTrace();
         }
      }

   }
}
