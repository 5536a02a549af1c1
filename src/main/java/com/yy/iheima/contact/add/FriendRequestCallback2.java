/*
 * Handles the service reply to a friend-request action from the list adapter. Success starts a new
 * QueryTask on the fragment to reload the list. Failure shows a long toast: status 3 gets the
 * disconnected text and any other code gets the generic one.
 */
package com.yy.iheima.contact.add;

import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.yy.sdk.service.ServiceCallback2;

import sg.bigo.R;

class FriendRequestCallback2 implements ServiceCallback2 {
    final AddFriendFragment.FriendListAdapter parent;

    FriendRequestCallback2(AddFriendFragment.FriendListAdapter parent) {
        this.parent = parent;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onSuccess() throws RemoteException {
        this.parent.fragment.new QueryTask().execute(new Void[0]);
    }

    @Override
    public void onFailure(int status) throws RemoteException {
        if (status == 3) {
            Toast.makeText(this.parent.activity, R.string.error_disconnected, 1).show();
        } else {
            Toast.makeText(this.parent.activity, R.string.error_failed, 1).show();
        }
    }
}
