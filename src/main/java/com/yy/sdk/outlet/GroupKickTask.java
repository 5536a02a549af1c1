/*
 * Holds a result code and a group id and, when run, calls module.onGroupOwnerChanged with them in
 * that order.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

class GroupKickTask implements Runnable {
    final long groupId;
    final int res;
    final GroupEventDispatcher dispatcher;

    GroupKickTask(GroupEventDispatcher dispatcher, int res, long groupId) {
        this.dispatcher = dispatcher;
        this.res = res;
        this.groupId = groupId;
    }

    @Override
    public void run() {
        try {
            this.dispatcher.module.onGroupOwnerChanged(this.res, this.groupId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
