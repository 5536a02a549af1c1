/*
 * Defers a group-closed event: the long group id captured at post time reaches
 * module.onGroupClosed when run.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

class GroupIdTask implements Runnable {
    final long groupId;
    final GroupEventDispatcher dispatcher;

    GroupIdTask(GroupEventDispatcher dispatcher, long groupId) {
        this.dispatcher = dispatcher;
        this.groupId = groupId;
    }

    @Override
    public void run() {
        try {
            this.dispatcher.module.onGroupClosed(this.groupId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
