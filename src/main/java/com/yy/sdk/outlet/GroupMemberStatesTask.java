/*
 * Queues an array of member states and, when run, passes that same array to
 * module.onMemberStatesChanged.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

import com.yy.sdk.module.group.data.GroupMemberStateInfo;

class GroupMemberStatesTask implements Runnable {
    /**
     * The caller's array reference; null or empty is forwarded without a check.
     */
    final GroupMemberStateInfo[] members;
    final GroupEventDispatcher dispatcher;

    GroupMemberStatesTask(GroupEventDispatcher dispatcher, GroupMemberStateInfo[] members) {
        this.dispatcher = dispatcher;
        this.members = members;
    }

    @Override
    public void run() {
        try {
            this.dispatcher.module.onMemberStatesChanged(this.members);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
