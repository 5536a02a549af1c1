/*
 * Holds an invite result code and its InviteGroupResInfo, and passes both to
 * module.onInviteGroupResult once the posted task runs.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

import com.yy.sdk.module.group.data.InviteGroupResInfo;

class InviteGroupResTask implements Runnable {
    final InviteGroupResInfo resInfo;
    final int result;
    final GroupEventDispatcher dispatcher;

    InviteGroupResTask(GroupEventDispatcher dispatcher, int result, InviteGroupResInfo resInfo) {
        this.dispatcher = dispatcher;
        this.result = result;
        this.resInfo = resInfo;
    }

    @Override
    public void run() {
        try {
            this.dispatcher.module.onInviteGroupResult(this.result, this.resInfo);
        } catch (RemoteException e) {
            // The exception is printed and swallowed, so the invite result does not reach the
            // listener.
            e.printStackTrace();
        }
    }
}
