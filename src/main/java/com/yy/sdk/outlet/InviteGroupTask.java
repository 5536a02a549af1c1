/*
 * Wraps one InviteGroupInfo so the dispatcher can post it and later deliver that same object to
 * module.onInviteGroup.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

import com.yy.sdk.module.group.data.InviteGroupInfo;

class InviteGroupTask implements Runnable {
    final InviteGroupInfo inviteGroupInfo;
    final GroupEventDispatcher dispatcher;

    InviteGroupTask(GroupEventDispatcher dispatcher, InviteGroupInfo inviteGroupInfo) {
        this.dispatcher = dispatcher;
        this.inviteGroupInfo = inviteGroupInfo;
    }

    @Override
    public void run() {
        try {
            this.dispatcher.module.onInviteGroup(this.inviteGroupInfo);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
