/*
 * Carries an int kept as operate together with one GroupMemberStateInfo, and hands both to
 * module.onMemberStateChanged when run.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

import com.yy.sdk.module.group.data.GroupMemberStateInfo;

class GroupMemberStateTask implements Runnable {
    final GroupMemberStateInfo info;
    /**
     * Passed unchanged as the listener's first argument, with no range check.
     */
    final int operate;
    final GroupEventDispatcher dispatcher;

    GroupMemberStateTask(GroupEventDispatcher dispatcher, int operate, GroupMemberStateInfo info) {
        this.dispatcher = dispatcher;
        this.operate = operate;
        this.info = info;
    }

    @Override
    public void run() {
        try {
            this.dispatcher.module.onMemberStateChanged(this.operate, this.info);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
