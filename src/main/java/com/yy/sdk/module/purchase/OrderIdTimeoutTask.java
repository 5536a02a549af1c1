/*
 * Timeout task for an order-id request. It claims both the callback and the saved PendingOrder for
 * its seq id, then hands them to retryOrderId. That method resends under the same seq id or
 * reports failure.
 */
package com.yy.sdk.module.purchase;

class OrderIdTimeoutTask implements Runnable
{

    final PurchaseManager owner;
    final int seqId;

    OrderIdTimeoutTask(PurchaseManager owner, int seqId)
    {
        super();
        this.owner = owner;
        this.seqId = seqId;
    }

    @Override
    public void run()
    {
        OrderIdCallback pendingOrder = null;
        synchronized (this.owner.orderIdCallbacks)
        {
            pendingOrder = owner.orderIdCallbacks.remove(Integer.valueOf(seqId));
        }
        if(pendingOrder != null){
            PurchaseManager.PendingOrder order = null;
            synchronized(owner.pendingOrders){
                order = owner.pendingOrders.remove(Integer.valueOf(seqId));
            }
            // A retry happens only when both maps still held this seq id.
            if(order != null){
                owner.retryOrderId(seqId, order, pendingOrder);
            }
        }
    }

}
