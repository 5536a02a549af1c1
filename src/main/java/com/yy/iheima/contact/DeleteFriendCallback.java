/*
 * Service callback for deleting a friend: it remembers the id involved and hands success or
 * failure to runnables on the UI thread.
 */
package com.yy.iheima.contact;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.sdk.service.ServiceCallback2;

class DeleteFriendCallback implements ServiceCallback2 {

    final PhoneBookContactInfoActivity activity;
    final int                          contactId;

    DeleteFriendCallback(PhoneBookContactInfoActivity activity2, int contactId2) {
        this.activity = activity2;
        this.contactId = contactId2;
    }

    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onSuccess() throws RemoteException {
        // The success runnable reads contactId from this callback to decide whether a blacklist
        // change follows.
        this.activity.runOnUiThread(new DeleteFriendSuccessRunnable(this));
    }

    @Override
    public void onFailure(int errCode) throws RemoteException {
        // The error code is dropped, so every failure code is handled the same way.
        this.activity.runOnUiThread(new DeleteFriendFailureRunnable(this));
    }
}
