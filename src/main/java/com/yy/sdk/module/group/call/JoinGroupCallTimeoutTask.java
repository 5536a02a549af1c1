package com.yy.sdk.module.group.call;

import android.os.RemoteException;

import com.yy.sdk.util.Logger;

/**
 * Runs when joining the group call takes too long; it clears the joining flag and reports result
 * 13 to the callback.
 */
class JoinGroupCallTimeoutTask implements Runnable {
    final GroupCallImpl activity;

    JoinGroupCallTimeoutTask(GroupCallImpl activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Logger.e("lorlator-group", "[GroupCallImpl] mJoinGroupCallTimeoutTask gid=" + this.activity.gid);
        this.activity.isJoiningGroupCall = false;
        try {
            this.activity.callback.onJoinGroupCallResult(13, this.activity.gid, this.activity.sid);
            // The state is set to ended only after the callback succeeds; if the callback fails,
            // the call is torn down through handleCallEnd instead.
            this.activity.signalState = GroupCallImpl.SignalState.GCST_END;
        } catch (RemoteException e) {
            e.printStackTrace();
            this.activity.handleCallEnd(this.activity.gid);
        }
    }
}
