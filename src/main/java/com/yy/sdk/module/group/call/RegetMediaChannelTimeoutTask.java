/*
 * Runs when the media-channel re-request timer fires. It clears the request id and timer flag and
 * reports code 13 with no server info through onMediaServerChanged.
 */
package com.yy.sdk.module.group.call;

import android.os.RemoteException;

import com.yy.sdk.util.Logger;

class RegetMediaChannelTimeoutTask implements Runnable {
    final GroupCallImpl activity;

    RegetMediaChannelTimeoutTask(GroupCallImpl activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Logger.e("lorlator-group", "[GroupCallImpl] mRegetMediaChannelTimeoutTask gid=" + this.activity.currentGid + ", sid=" + this.activity.mSid);
        this.activity.mReqId = 0;
        this.activity.mRegetTimerActive = false;
        try {
            this.activity.mCallback.onMediaServerChanged(13, this.activity.currentGid, this.activity.mSid, null);
        } catch (RemoteException e) {
            // Unlike the join timeouts, a failure here only prints the trace, with no state change
            // and no leave.
            e.printStackTrace();
        }
    }
}
