/*
 * Timeout handler for a red-packet request. It removes the listener pending under seqId and, if it
 * is a RedPacketResListener, logs the timeout and calls onStatus(13).
 */
package com.yy.sdk.dialback;

import android.os.RemoteException;

import com.yy.sdk.util.Logger;

class UserDialbackCallRedPacketTimeoutTask implements Runnable {
    final DialbackCallManager manager;
    final int seqId;

    UserDialbackCallRedPacketTimeoutTask(DialbackCallManager manager, int seqId) {
        this.manager = manager;
        this.seqId = seqId;
    }

    public void run() {
        // A missing entry gives null from remove, so the type check fails and no status is sent.
        Object cb = this.manager.pendingCallbacks.remove(Integer.valueOf(this.seqId));
        if (cb != null && (cb instanceof RedPacketResListener)) {
            RedPacketResListener resultCb = (RedPacketResListener) cb;
            StringBuilder append = new StringBuilder().append("sendUserDialbackCallRedPacketRequest timeout seqId(");
            int i = this.seqId;
            // The long mask shows seqId unsigned: for example, -1 is logged as 4294967295.
            Logger.i(DialbackCallManager.TAG, append.append(((long) i) & 4294967295L).append(")").toString());
            try {
                resultCb.onStatus(13);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
