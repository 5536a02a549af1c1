/*
 * Forwards the outcome of the black-list fetch back to BuddyListManager. Success logs and calls
 * onBlackListFetched, which ends a sync cycle. Failure passes the reason to
 * onFetchBlackListFailed, which schedules a retry.
 */
package com.yy.sdk.module.friend;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.iheima.util.BigoLog;
import com.yy.sdk.service.ServiceCallback2;

class BlackListFetchCallback implements ServiceCallback2 {
    final BuddyListManager manager;

    BlackListFetchCallback(BuddyListManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess() throws RemoteException {
        BigoLog.info("nova-contact", "fetchBlackList finished!!! notify succeed!!!");
        this.manager.onBlackListFetched();
    }

    @Override
    public void onFailure(int reason) throws RemoteException {
        this.manager.onFetchBlackListFailed(reason);
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
