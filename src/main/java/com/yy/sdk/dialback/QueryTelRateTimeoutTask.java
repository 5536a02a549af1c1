/*
 * Timeout handler for a telephone-rate query. It removes whatever is pending under seqId and, when
 * that is a QueryTelRateResListener, logs the timeout with seqId shown unsigned and calls
 * onError(13).
 */
package com.yy.sdk.dialback;

import android.os.RemoteException;

import com.yy.sdk.util.Logger;

class QueryTelRateTimeoutTask implements Runnable {
    final DialbackCallManager manager;
    final int seqId;

    QueryTelRateTimeoutTask(DialbackCallManager manager, int seqId) {
        this.manager = manager;
        this.seqId = seqId;
    }

    public void run() {
        // Removal first ensures the entry no longer exists once the task finishes. An absent entry
        // yields null and nothing further happens.
        Object obj = this.manager.pendingCallbacks.remove(Integer.valueOf(this.seqId));
        if (obj != null && (obj instanceof QueryTelRateResListener)) {
            QueryTelRateResListener resultCb = (QueryTelRateResListener) obj;
            StringBuilder append = new StringBuilder().append("sendQueryTelRateRequest timeout seqId(");
            int i = this.seqId;
            // Example: a seqId of -3 is logged as 4294967293.
            Logger.i(DialbackCallManager.TAG, append.append(((long) i) & 4294967295L).append(")").toString());
            if (resultCb != null) {
                try {
                    resultCb.onError(13);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
