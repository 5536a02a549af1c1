/*
 * Fires when an invite-pull request has waited too long. It removes the pendingCallbacks entry for
 * seqId and, if that entry was an AppShareInvitePullListener, logs the timeout and calls
 * onError(13).
 */
package com.yy.sdk.dialback;

import android.os.RemoteException;

import com.yy.sdk.util.Logger;

class AppShareInvitePullTimeoutTask implements Runnable {
    final DialbackCallManager manager;
    final int seqId;

    AppShareInvitePullTimeoutTask(DialbackCallManager manager, int seqId) {
        this.manager = manager;
        this.seqId = seqId;
    }

    public void run() {
        // Taking the entry out means a later lookup under this seqId finds nothing. A missing
        // entry makes remove yield null, so no error is sent.
        Object obj = this.manager.pendingCallbacks.remove(Integer.valueOf(this.seqId));
        if (obj instanceof AppShareInvitePullListener) {
            AppShareInvitePullListener sharePullCb = (AppShareInvitePullListener) obj;
            StringBuilder append = new StringBuilder().append("sendAppShareInvitePullRequest timeout seqId(");
            int i = this.seqId;
            // The mask logs seqId unsigned; for example, -2 appears as 4294967294.
            Logger.i(DialbackCallManager.TAG, append.append(((long) i) & 4294967295L).append(")").toString());
            try {
                sharePullCb.onError(13);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
