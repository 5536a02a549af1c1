/*
 * Holds an int kept as seqId, a uid and a nickname string, and forwards them as (seqId, uid,
 * nickName) to module.onGroupAnnouncementChanged.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

class GroupNameTask implements Runnable {
    final String nickName;
    final int seqId;
    final GroupEventDispatcher dispatcher;
    final long uid;

    /**
     * Fields are assigned in a different order from the parameters, which has no effect because
     * each is set exactly once.
     */
    GroupNameTask(GroupEventDispatcher dispatcher, int seqId, long uid, String nickName) {
        this.dispatcher = dispatcher;
        this.uid = uid;
        this.seqId = seqId;
        this.nickName = nickName;
    }

    @Override
    public void run() {
        try {
            this.dispatcher.module.onGroupAnnouncementChanged(this.seqId, this.uid, this.nickName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
