/*
 * Holds five values of a member mic-state event and, when run, passes them to
 * module.onMemberMicStateChanged in constructor order: groupId, uid, mediaType, seq, micstate.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

class GroupDataTask implements Runnable {
    final int groupId;
    final int mediaType;
    final int[] micstate;
    final int seq;
    final GroupEventDispatcher dispatcher;
    final long uid;

    /**
     * Parameter order here equals the order used in run, so a call (12, 9001L, 1, 3, arr) reaches
     * the listener as (12, 9001, 1, 3, arr).
     */
    GroupDataTask(GroupEventDispatcher dispatcher, int groupId, long uid, int mediaType, int seq, int[] micstate) {
        this.dispatcher = dispatcher;
        this.groupId = groupId;
        this.uid = uid;
        this.mediaType = mediaType;
        this.seq = seq;
        // Stores the caller's array, so the listener sees its contents as they are when run
        // executes.
        this.micstate = micstate;
    }

    @Override
    public void run() {
        try {
            this.dispatcher.module.onMemberMicStateChanged(this.groupId, this.uid, this.mediaType, this.seq, this.micstate);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
