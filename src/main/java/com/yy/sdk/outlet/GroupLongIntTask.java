/*
 * Defers a group-flag event: the group id and an int kept as type are passed to
 * module.onGroupFlagChanged.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

class GroupLongIntTask implements Runnable {
    final long groupId;
    final GroupEventDispatcher dispatcher;
    /**
     * Receives the flag value from the dispatcher's onGroupFlagChanged.
     */
    final int type;

    GroupLongIntTask(GroupEventDispatcher dispatcher, long groupId, int type) {
        this.dispatcher = dispatcher;
        this.groupId = groupId;
        this.type = type;
    }

    @Override
    public void run() {
        try {
            this.dispatcher.module.onGroupFlagChanged(this.groupId, this.type);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
