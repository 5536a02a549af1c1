/*
 * Runs when the join-call timer fires. It clears mJoinTimerActive, reports code 13 with the gid
 * and sid through mCallback, and then marks the signaling state GCST_END.
 */
package com.yy.sdk.module.group.call;

import android.os.RemoteException;

import com.yy.sdk.util.Logger;

class JoinGroupCallTimeoutTask implements Runnable {
    final GroupCallImpl activity;

    JoinGroupCallTimeoutTask(GroupCallImpl activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Logger.e("lorlator-group", "[GroupCallImpl] mJoinGroupCallTimeoutTask gid=" + this.activity.currentGid);
        this.activity.mJoinTimerActive = false;
        try {
            this.activity.mCallback.onGroupMemberLevelChanged(13, this.activity.currentGid, this.activity.mSid);
            this.activity.mState = GroupCallImpl.SignalState.GCST_END;
        } catch (RemoteException e) {
            e.printStackTrace();
            // If the remote callback fails, the state is left as it was and the call is left on
            // currentGid instead.
            this.activity.leaveGroupCall(this.activity.currentGid);
        }
    }
}
