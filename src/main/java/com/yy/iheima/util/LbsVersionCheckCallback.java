/*
 * Receives the result of an in-process version check made through the SDK service and passes it to
 * the owning VersionChecker. Each outcome first records a state value on the owner. It then stops
 * if the owner's activity is finished or finishing. Otherwise it broadcasts a connection-change
 * intent so the connection state refreshes, and it notifies the owner's optional listener.
 */
package com.yy.iheima.util;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.yy.sdk.config.AppVersion;
import com.yy.sdk.service.IVersionCheckCallback;

class LbsVersionCheckCallback implements IVersionCheckCallback {

    final VersionChecker owner;

    LbsVersionCheckCallback(VersionChecker vc) {
        owner = vc;
    }

    // Used in-process only, so no binder is attached.
    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onVersionChecked(AppVersion version) throws RemoteException {
        // State is written before the activity check, so it is recorded even when nothing else
        // runs.
        owner.state = 2;
        if (owner.activity.isFinished() || owner.activity.isFinishing()) {
            return;
        }

        BigoLog.info("mark", "refresh conn state after lbs check version...");
        owner.context.sendBroadcast(new Intent("sg.bigo.action.LINKD_CONN_CHANGE"));
        // The version is handled before the listener is told its check result.
        owner.handleVersion(version);
        if (owner.listener != null) {
            owner.listener.onCheckResult(version.getCheckResult());
        }
    }

    @Override
    public void onVersionCheckFailed(int res) throws RemoteException {
        // The failure state is recorded even if the activity has gone away.
        owner.state = 7;
        if (owner.activity.isFinished() || owner.activity.isFinishing()) {
            return;
        }

        BigoLog.info("mark", "refresh conn state after lbs check version failed...");
        owner.context.sendBroadcast(new Intent("sg.bigo.action.LINKD_CONN_CHANGE"));
        // The listener is optional; when it is null the failure only triggers the broadcast.
        if (owner.listener != null) {
            owner.listener.onCheckFailed();
        }
    }

}
