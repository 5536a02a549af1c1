/*
 * Receives the service result of binding an ID and moves both outcomes onto the UI thread. Success
 * runs IdBindSuccessRunnable with the requested id; failure runs IdBindFailRunnable with the error
 * code.
 */
package com.yy.iheima.settings;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.sdk.service.ServiceCallback2;

class IdBindCallback implements ServiceCallback2 {
    final IDSettingActivity activity;
    final String id;

    IdBindCallback(IDSettingActivity activity, String id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onSuccess() throws RemoteException {
        activity.runOnUiThread(new IdBindSuccessRunnable(this));
    }

    @Override
    public void onFailure(int error) throws RemoteException {
        activity.runOnUiThread(new IdBindFailRunnable(this, error));
    }
}
