/*
 * Wraps one InviteMediaGroupInfo and, when the posted task runs, hands that object to
 * module.onMediaInvite.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

import com.yy.sdk.module.group.data.InviteMediaGroupInfo;

class InviteMediaGroupTask implements Runnable {
    final InviteMediaGroupInfo info;
    final GroupEventDispatcher dispatcher;

    InviteMediaGroupTask(GroupEventDispatcher dispatcher, InviteMediaGroupInfo info) {
        this.dispatcher = dispatcher;
        this.info = info;
    }

    @Override
    public void run() {
        try {
            this.dispatcher.module.onMediaInvite(this.info);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
