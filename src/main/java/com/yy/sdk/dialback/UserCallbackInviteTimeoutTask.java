/*
 * Timeout handler for an invite request. It removes the pending entry for seqId and, if that entry
 * is a NameCallback, logs the timeout and calls onError(13) on it.
 */
package com.yy.sdk.dialback;

import android.os.RemoteException;

import com.yy.sdk.service.NameCallback;
import com.yy.sdk.util.Logger;

class UserCallbackInviteTimeoutTask implements Runnable {
    final DialbackCallManager manager;
    final int seqId;

    UserCallbackInviteTimeoutTask(DialbackCallManager manager, int seqId) {
        this.manager = manager;
        this.seqId = seqId;
    }

    public void run() {
        // The NameCallback type check means entries of any other type are removed here but never
        // notified.
        Object value = this.manager.pendingCallbacks.remove(Integer.valueOf(this.seqId));
        if (value != null && (value instanceof NameCallback)) {
            NameCallback callback = (NameCallback) value;
            StringBuilder append = new StringBuilder().append("userCallbackInvite timeout seqId(");
            int i = this.seqId;
            // seqId is printed unsigned: -1 becomes 4294967295 through the long widening and mask.
            Logger.i(DialbackCallManager.TAG, append.append(((long) i) & 4294967295L).append(")").toString());
            try {
                callback.onError(13);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
