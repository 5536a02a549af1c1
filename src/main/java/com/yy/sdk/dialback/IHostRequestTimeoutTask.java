/*
 * Timeout handler for a host request. It removes the pendingCallbacks entry for seqId and, if it
 * is a HostRsp, logs the unsigned seqId and answers onHostResponse with uri 0, a null payload, ret
 * 13 and a null list.
 */
package com.yy.sdk.dialback;

import android.os.RemoteException;

import com.yy.sdk.util.Logger;

class IHostRequestTimeoutTask implements Runnable {
    final DialbackCallManager manager;
    final int seqId;

    IHostRequestTimeoutTask(DialbackCallManager manager, int seqId) {
        this.manager = manager;
        this.seqId = seqId;
    }

    public void run() {
        Object cb = this.manager.pendingCallbacks.remove(Integer.valueOf(this.seqId));
        if (cb != null && (cb instanceof HostRsp)) {
            HostRsp resultCb = (HostRsp) cb;
            StringBuilder append = new StringBuilder().append("sendIHostRequest timeout seqId(");
            int i = this.seqId;
            Logger.i(DialbackCallManager.TAG, append.append(((long) i) & 4294967295L).append(")").toString());
            try {
                // The listener receives null for both the payload and the list here, so it has to
                // handle nulls on the timeout path.
                resultCb.onHostResponse(0, null, 13, null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
