/*
 * Stores a result int, a group id and a role int, and forwards them in that order to
 * module.onGroupRoleChanged when the posted task runs.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

class GroupIntLongIntTask implements Runnable {
    final long groupId;
    final int result;
    final int role;
    final GroupEventDispatcher dispatcher;

    GroupIntLongIntTask(GroupEventDispatcher dispatcher, int result, long groupId, int role) {
        this.dispatcher = dispatcher;
        this.result = result;
        this.groupId = groupId;
        this.role = role;
    }

    @Override
    public void run() {
        try {
            // A RemoteException is printed and the role change is not delivered; other exceptions
            // propagate out of run.
            this.dispatcher.module.onGroupRoleChanged(this.result, this.groupId, this.role);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
