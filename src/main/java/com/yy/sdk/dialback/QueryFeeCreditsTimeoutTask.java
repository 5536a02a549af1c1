/*
 * Timeout handler for a fee-credit query. It removes the listener pending under seqId and, if it
 * is a QueryFeeCreditsListener, logs the timeout and reports onError(13).
 */
package com.yy.sdk.dialback;

import android.os.RemoteException;

import com.yy.sdk.util.Logger;

class QueryFeeCreditsTimeoutTask implements Runnable {
    final DialbackCallManager manager;
    final int seqId;

    QueryFeeCreditsTimeoutTask(DialbackCallManager manager, int seqId) {
        this.manager = manager;
        this.seqId = seqId;
    }

    public void run() {
        // The entry is taken out before reporting. When nothing is stored under seqId, remove
        // gives null, the type test fails and the task ends silently.
        Object obj = this.manager.pendingCallbacks.remove(Integer.valueOf(this.seqId));
        if (obj instanceof QueryFeeCreditsListener) {
            QueryFeeCreditsListener queryCreditsCb = (QueryFeeCreditsListener) obj;
            StringBuilder append = new StringBuilder().append("sendQueryFeeCreditsRequest timeout seqId(");
            int i = this.seqId;
            // The mask shows the seqId as an unsigned 32-bit number, for example -1 as 4294967295.
            Logger.i(DialbackCallManager.TAG, append.append(((long) i) & 4294967295L).append(")").toString());
            try {
                queryCreditsCb.onError(13);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
