/*
 * Relays the service's result for a sent add-friend request onto the activity's UI thread. Success
 * is handed to AddRequestDoneTask and failure to AddRequestFailedTask, so their view work runs on
 * that thread.
 */
package com.yy.iheima.contact.add;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.sdk.service.ServiceCallback2;

class AddRequestCallback implements ServiceCallback2 {
    final AddFriendFragment.FriendListAdapter parent;

    AddRequestCallback(AddFriendFragment.FriendListAdapter parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess() throws RemoteException {
        this.parent.activity.runOnUiThread(new AddRequestDoneTask(this));
    }

    @Override
    public void onFailure(int status) throws RemoteException {
        this.parent.activity.runOnUiThread(new AddRequestFailedTask(this));
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
