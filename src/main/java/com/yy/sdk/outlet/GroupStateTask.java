/*
 * Wraps one GroupStateInfo so the dispatcher can post it and later deliver it to
 * module.onGroupStateChanged.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

import com.yy.sdk.module.group.data.GroupStateInfo;

class GroupStateTask implements Runnable {
    final GroupStateInfo info;
    final GroupEventDispatcher dispatcher;

    GroupStateTask(GroupEventDispatcher dispatcher, GroupStateInfo info) {
        this.dispatcher = dispatcher;
        this.info = info;
    }

    @Override
    public void run() {
        try {
            this.dispatcher.module.onGroupStateChanged(this.info);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
