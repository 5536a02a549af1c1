/*
 * Service callback for a group request that posts a toast task to the UI thread, saying either
 * that the request was sent or that it failed.
 */
package com.yy.iheima.contact;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.sdk.service.ServiceCallback2;

class GroupServiceCallback implements ServiceCallback2 {
    final GroupMemberActivity activity;

    GroupServiceCallback(GroupMemberActivity groupMemberActivity) {
        this.activity = groupMemberActivity;
    }

    @Override
    public void onSuccess() throws RemoteException {
        // Nothing is posted once the activity is finished, so no dialog or toast touches a closed
        // screen.
        if (!this.activity.isFinished()) {
            this.activity.runOnUiThread(new RequestSentToastTask(this));
        }
    }

    @Override
    public void onFailure(int reason) throws RemoteException {
        // The reason code is not used; every failure shows the same toast.
        if (!this.activity.isFinished()) {
            this.activity.runOnUiThread(new RequestFailedToastTask(this));
        }
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
