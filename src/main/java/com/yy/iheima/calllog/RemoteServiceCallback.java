/*
 * Service callback for a request sent from an activity. On success or failure it posts a Runnable
 * to the UI thread, which dismisses the progress dialog and shows the matching toast.
 */
package com.yy.iheima.calllog;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.iheima.BaseActivity;
import com.yy.sdk.service.ServiceCallback2;

final class RemoteServiceCallback implements ServiceCallback2 {
    final BaseActivity activity;

    RemoteServiceCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onSuccess() throws RemoteException {
        // Nothing is posted once the activity reports that it is finished. runOnUiThread moves the
        // UI work onto the main thread, whatever thread delivers the callback.
        if (!this.activity.isFinished()) {
            this.activity.runOnUiThread(new ShowAlreadySentToast(this));
        }
    }

    @Override
    public void onFailure(int result) throws RemoteException {
        if (!this.activity.isFinished()) {
            this.activity.runOnUiThread(new ShowSendFailedToast(this));
        }
    }
}
