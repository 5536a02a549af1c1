/*
 * Timeout task for a history query. When it fires and the callback for its seq id is still
 * registered, it resends the same query once under that same seq id. If the query times out again,
 * it calls onFailed(1999).
 */
package com.yy.sdk.module.purchase;

import android.os.RemoteException;

class HistoryOrderTimeoutTask implements Runnable {
   final PurchaseManager owner;
   final int seqId;
   /**
    * The query range is kept so the resend repeats it unchanged.
    */
   final int beginTime;
   final int endTime;

   HistoryOrderTimeoutTask(PurchaseManager owner, int seqId, int beginTime, int endTime) {
      this.owner = owner;
      this.seqId = seqId;
      this.beginTime = beginTime;
      this.endTime = endTime;
   }

   @Override
   public void run() {
      HistoryOrderCallback callback = null;

      synchronized(this.owner.historyCallbacks) {
         callback = (HistoryOrderCallback)this.owner.historyCallbacks.remove(Integer.valueOf(this.seqId));
      }

      if(callback != null) {
         try {
            // retry the history query once before reporting a timeout
            if(this.owner.historyRetries < 1) {
               // historyRetries belongs to the manager and is reset only by queryHistoryOrders, so
               // one call gets a single resend.
               ++this.owner.historyRetries;
               this.owner.sendHistoryRequest(this.seqId, this.beginTime, this.endTime, callback);
            } else {
               callback.onFailed(1999);
            }
         } catch (RemoteException e) {
            e.printStackTrace();
         }
      }

   }
}
