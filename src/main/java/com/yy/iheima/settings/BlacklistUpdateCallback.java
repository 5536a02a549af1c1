/*
 * Receives the service's outcome of a blacklist update and moves it onto the UI thread. There,
 * BlacklistUpdateSucceededRunnable closes the screen and BlacklistUpdateFailedRunnable shows an
 * error; the error code is not passed on.
 */
package com.yy.iheima.settings;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.sdk.service.ServiceCallback2;

class BlacklistUpdateCallback implements ServiceCallback2 {
    final AddBlacklistActivity activity;

    BlacklistUpdateCallback(AddBlacklistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int errorCode) throws RemoteException {
        this.activity.runOnUiThread(new BlacklistUpdateFailedRunnable(this));
    }

    @Override
    public void onSuccess() throws RemoteException {
        this.activity.runOnUiThread(new BlacklistUpdateSucceededRunnable(this));
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
