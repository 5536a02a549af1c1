/*
 * Handles the timeout of a gift-fee request. It takes the listener stored under seqId out of the
 * manager's pendingCallbacks and, if one is still there, logs the timeout and calls onError with
 * code 13 and a null payload.
 */
package com.yy.sdk.dialback;

import android.os.RemoteException;

import com.yy.sdk.util.Logger;

class AppShareGiftFeeTimeoutTask implements Runnable {
    final DialbackCallManager manager;
    final int seqId;

    AppShareGiftFeeTimeoutTask(DialbackCallManager manager, int seqId) {
        this.manager = manager;
        this.seqId = seqId;
    }

    public void run() {
        // If the entry is already gone, remove yields null, the instanceof check fails and nothing
        // is reported.
        Object obj = this.manager.pendingCallbacks.remove(Integer.valueOf(this.seqId));
        if (obj instanceof AppShareGiftFeeListener) {
            AppShareGiftFeeListener shareGiftFeeCb = (AppShareGiftFeeListener) obj;
            StringBuilder append = new StringBuilder().append("sendAppShareGiftFeeRequest timeout seqId(");
            int i = this.seqId;
            // Masking prints seqId as unsigned 32-bit, so a seqId of -1 logs as 4294967295.
            Logger.i(DialbackCallManager.TAG, append.append(((long) i) & 4294967295L).append(")").toString());
            try {
                shareGiftFeeCb.onError(13, null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
