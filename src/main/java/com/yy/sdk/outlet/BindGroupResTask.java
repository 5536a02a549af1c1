/*
 * Carries one bind-group result code and its BindGroupResInfo until the posted task runs, then
 * hands both to the dispatcher's module listener through onBindGroupResult.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

import com.yy.sdk.module.group.data.BindGroupResInfo;

class BindGroupResTask implements Runnable {
    final BindGroupResInfo info;
    final int res;
    final GroupEventDispatcher dispatcher;

    BindGroupResTask(GroupEventDispatcher dispatcher, int res, BindGroupResInfo info) {
        this.dispatcher = dispatcher;
        this.res = res;
        this.info = info;
    }

    @Override
    public void run() {
        try {
            this.dispatcher.module.onBindGroupResult(this.res, this.info);
        } catch (RemoteException e) {
            // A RemoteException from the listener is printed and swallowed, so this result is lost
            // rather than retried.
            e.printStackTrace();
        }
    }
}
