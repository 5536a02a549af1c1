/*
 * Carries a group id and an int kept as seqId, and hands both to module.onGroupSettingChanged,
 * group id first.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

class GroupUserTask implements Runnable {
    final long groupId;
    final int seqId;
    final GroupEventDispatcher dispatcher;

    GroupUserTask(GroupEventDispatcher dispatcher, long groupId, int seqId) {
        this.dispatcher = dispatcher;
        this.groupId = groupId;
        this.seqId = seqId;
    }

    @Override
    public void run() {
        try {
            this.dispatcher.module.onGroupSettingChanged(this.groupId, this.seqId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
