/*
 * Runs when the media-channel join timer fires. It drops the pending request id and the timer
 * flag, reports code 13 with no server info through onMediaServerAssigned, and then sets GCST_END.
 */
package com.yy.sdk.module.group.call;

import android.os.RemoteException;

import com.yy.sdk.util.Logger;

class JoinMediaChannelTimeoutTask implements Runnable {
    final GroupCallImpl activity;

    JoinMediaChannelTimeoutTask(GroupCallImpl activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Logger.e("lorlator-group", "[GroupCallImpl] mJoinMediaChannelTimeoutTask sid=" + this.activity.mSid);
        this.activity.mReqId = 0;
        this.activity.mMediaTimerActive = false;
        try {
            this.activity.mCallback.onMediaServerAssigned(13, this.activity.currentGid, this.activity.mSid, null);
            this.activity.mState = GroupCallImpl.SignalState.GCST_END;
        } catch (RemoteException e) {
            e.printStackTrace();
            // A failed remote callback skips the state change and leaves the group call instead.
            this.activity.leaveGroupCall(this.activity.currentGid);
        }
    }
}
