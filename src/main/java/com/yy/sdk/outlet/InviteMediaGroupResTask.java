/*
 * Carries a result code and an InviteMediaGroupInfo, and forwards both to
 * module.onInviteMediaGroup when run.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

import com.yy.sdk.module.group.data.InviteMediaGroupInfo;

class InviteMediaGroupResTask implements Runnable {
    final InviteMediaGroupInfo info;
    final int res;
    final GroupEventDispatcher dispatcher;

    InviteMediaGroupResTask(GroupEventDispatcher dispatcher, int res, InviteMediaGroupInfo info) {
        this.dispatcher = dispatcher;
        this.res = res;
        this.info = info;
    }

    @Override
    public void run() {
        try {
            this.dispatcher.module.onInviteMediaGroup(this.res, this.info);
        } catch (RemoteException e) {
            // Printed and dropped; nothing is retried or re-posted.
            e.printStackTrace();
        }
    }
}
