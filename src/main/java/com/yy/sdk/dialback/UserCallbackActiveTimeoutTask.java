/*
 * Timeout handler for a callback-activation request. It removes the pendingCallbacks entry for
 * seqId and, if it is an ActiveResListener, logs the timeout and calls onStatus(13).
 */
package com.yy.sdk.dialback;

import android.os.RemoteException;

import com.yy.sdk.util.Logger;

class UserCallbackActiveTimeoutTask implements Runnable {
    final DialbackCallManager manager;
    final int seqId;

    UserCallbackActiveTimeoutTask(DialbackCallManager manager, int seqId) {
        this.manager = manager;
        this.seqId = seqId;
    }

    public void run() {
        // A null entry, meaning nothing is stored or it was already taken, skips both the log and
        // the callback.
        Object value = this.manager.pendingCallbacks.remove(Integer.valueOf(this.seqId));
        if (value != null && (value instanceof ActiveResListener)) {
            ActiveResListener callback = (ActiveResListener) value;
            StringBuilder append = new StringBuilder().append("userCallbackActive timeout seqId(");
            int i = this.seqId;
            // Masking with 4294967295L logs seqId as unsigned, for example -1 as 4294967295.
            Logger.i(DialbackCallManager.TAG, append.append(((long) i) & 4294967295L).append(")").toString());
            try {
                callback.onStatus(13);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
