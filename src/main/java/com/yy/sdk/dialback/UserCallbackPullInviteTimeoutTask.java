/*
 * Timeout handler for an invite-pull request. It removes the listener pending under seqId and, if
 * it is a PullInviteResListener, logs the timeout and reports onStatus(13).
 */
package com.yy.sdk.dialback;

import android.os.RemoteException;

import com.yy.sdk.util.Logger;

class UserCallbackPullInviteTimeoutTask implements Runnable {
    final DialbackCallManager manager;
    final int seqId;

    UserCallbackPullInviteTimeoutTask(DialbackCallManager manager, int seqId) {
        this.manager = manager;
        this.seqId = seqId;
    }

    public void run() {
        // Nothing is reported when remove yields null, for example when the entry was taken
        // earlier by another removal of the same seqId.
        Object value = this.manager.pendingCallbacks.remove(Integer.valueOf(this.seqId));
        if (value != null && (value instanceof PullInviteResListener)) {
            PullInviteResListener callback = (PullInviteResListener) value;
            StringBuilder append = new StringBuilder().append("userCallbackPullInvite timeout seqId(");
            int i = this.seqId;
            // The unsigned mask turns a negative seqId such as -1 into 4294967295 in the log.
            Logger.i(DialbackCallManager.TAG, append.append(((long) i) & 4294967295L).append(")").toString());
            try {
                callback.onStatus(13);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
