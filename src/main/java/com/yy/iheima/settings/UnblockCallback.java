/*
 * Receives the service result of an unblock request and runs UnblockSuccessRunnable or
 * UnblockFailedRunnable on the UI thread. requestId holds the uid that was unblocked, which the
 * success path removes from the adapter's list.
 */
package com.yy.iheima.settings;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.iheima.BaseActivity;
import com.yy.sdk.service.ServiceCallback2;

class UnblockCallback implements ServiceCallback2 {
    final BlacklistAdapter adapter;
    final BaseActivity activity;
    final int requestId;

    UnblockCallback(BlacklistAdapter adapter, BaseActivity activity, int requestId) {
        this.adapter = adapter;
        this.activity = activity;
        this.requestId = requestId;
    }

    @Override
    public void onFailure(int errorCode) throws RemoteException {
        // The error code is not passed on, so every failure shows the same message.
        activity.runOnUiThread(new UnblockFailedRunnable(this));
    }

    @Override
    public void onSuccess() throws RemoteException {
        activity.runOnUiThread(new UnblockSuccessRunnable(this));
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
