/*
 * Wraps a create-group result code and its CreateGroupResInfo so the dispatcher can post them and
 * later call module.onCreateGroupResult with both.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

import com.yy.sdk.module.group.data.CreateGroupResInfo;

class CreateGroupResTask implements Runnable {
    final GroupEventDispatcher dispatcher;
    final int result;
    final CreateGroupResInfo resInfo;

    CreateGroupResTask(GroupEventDispatcher dispatcher, int result, CreateGroupResInfo resInfo) {
        this.dispatcher = dispatcher;
        this.result = result;
        this.resInfo = resInfo;
    }

    @Override
    public void run() {
        try {
            this.dispatcher.module.onCreateGroupResult(this.result, this.resInfo);
        } catch (RemoteException e) {
            // Printing the RemoteException ends run normally, so the queue that runs this task is
            // not disturbed.
            e.printStackTrace();
        }
    }
}
