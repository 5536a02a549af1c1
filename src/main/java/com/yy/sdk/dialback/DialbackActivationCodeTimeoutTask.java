/*
 * Timeout handler for an activation-code request. It removes the pendingCallbacks entry for seqId
 * and, only when that entry is an ActivationCodeResListener, logs the timeout and calls onResult
 * with 0 as the first argument and 13 as the second.
 */
package com.yy.sdk.dialback;

import android.os.RemoteException;

import com.yy.sdk.util.Logger;

class DialbackActivationCodeTimeoutTask implements Runnable {
    final DialbackCallManager manager;
    final int seqId;

    DialbackActivationCodeTimeoutTask(DialbackCallManager manager, int seqId) {
        this.manager = manager;
        this.seqId = seqId;
    }

    public void run() {
        // A null result from remove, meaning no entry for seqId, fails the instanceof test, so
        // nothing is logged or reported.
        Object obj = this.manager.pendingCallbacks.remove(Integer.valueOf(this.seqId));
        if (obj instanceof ActivationCodeResListener) {
            ActivationCodeResListener sharePullCb = (ActivationCodeResListener) obj;
            StringBuilder append = new StringBuilder().append("sendDialbackCallActivationCodeRequest timeout seqId(");
            int i = this.seqId;
            // Widening to long and masking prints seqId unsigned: -1 logs as 4294967295.
            Logger.i(DialbackCallManager.TAG, append.append(((long) i) & 4294967295L).append(")").toString());
            if (sharePullCb != null) {
                try {
                    sharePullCb.onResult(0, 13);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
