/*
 * Service callback that moves its result onto the UI thread. Success only dismisses the progress
 * dialog; failure dismisses it and also shows a generic error toast.
 */
package com.yy.iheima.contact;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.sdk.service.ServiceCallback2;

class ServiceErrorCallback implements ServiceCallback2 {
    final GroupMemberActivity activity;

    ServiceErrorCallback(GroupMemberActivity groupMemberActivity) {
        this.activity = groupMemberActivity;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onSuccess() throws RemoteException {
        this.activity.runOnUiThread(new ErrorRefreshTask(this));
    }

    @Override
    public void onFailure(int reason) throws RemoteException {
        // The reason code is not used; every failure shows the same toast.
        this.activity.runOnUiThread(new ErrorToastTask(this));
    }
}
