/*
 * Bridges the buddy-list version fetch started by FetchBuddyListTask back to its BuddyListManager.
 * The returned uids and versions go to handleBuddyVersions. A failure reason goes to
 * onFetchVersionsFailed, which retries later.
 */
package com.yy.sdk.module.friend;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.sdk.module.userinfo.AppUserInfoListener;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;

class BuddyListFetchCallback implements AppUserInfoListener {
    final FetchBuddyListTask task;

    BuddyListFetchCallback(FetchBuddyListTask task) {
        this.task = task;
    }

    @Override
    public void onUserInfoBatchChanged(int[] uids, AppUserInfoMap[] infos) throws RemoteException {
        this.task.manager.handleBuddyVersions(uids, infos);
    }

    @Override
    public void onUserInfoChanged(int reason) throws RemoteException {
        this.task.manager.onFetchVersionsFailed(reason);
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
