/*
 * Timeout handler for a callback pull request. It removes the pendingCallbacks entry for seqId
 * and, when it is a PullResListener, logs the timeout and calls onStatus(13).
 */
package com.yy.sdk.dialback;

import android.os.RemoteException;

import com.yy.sdk.util.Logger;

class UserCallbackPullTimeoutTask implements Runnable {
    final DialbackCallManager manager;
    final int seqId;

    UserCallbackPullTimeoutTask(DialbackCallManager manager, int seqId) {
        this.manager = manager;
        this.seqId = seqId;
    }

    public void run() {
        // Taking the entry out before notifying leaves no listener stored under this seqId once
        // the task ends.
        Object value = this.manager.pendingCallbacks.remove(Integer.valueOf(this.seqId));
        if (value != null && (value instanceof PullResListener)) {
            PullResListener callback = (PullResListener) value;
            StringBuilder append = new StringBuilder().append("userCallbackPull timeout seqId(");
            int i = this.seqId;
            // Printed unsigned, so -1 appears as 4294967295.
            Logger.i(DialbackCallManager.TAG, append.append(((long) i) & 4294967295L).append(")").toString());
            try {
                callback.onStatus(13);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
