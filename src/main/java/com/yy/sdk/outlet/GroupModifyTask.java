/*
 * Defers a member-level event: type, group id and level are stored at construction and passed in
 * that order to module.onGroupMemberLevelChanged when run.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

class GroupModifyTask implements Runnable {
    final long groupId;
    final int level;
    final int type;
    final GroupEventDispatcher dispatcher;

    GroupModifyTask(GroupEventDispatcher dispatcher, int type, long groupId, int level) {
        this.dispatcher = dispatcher;
        this.type = type;
        this.groupId = groupId;
        this.level = level;
    }

    @Override
    public void run() {
        try {
            this.dispatcher.module.onGroupMemberLevelChanged(this.type, this.groupId, this.level);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
