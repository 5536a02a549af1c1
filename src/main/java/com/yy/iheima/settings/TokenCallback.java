/*
 * Receives the auth token reply and moves it onto the UI thread. Errors post
 * NotifyTokenFailedTask; data posts NotifyTokenResultTask with the return code and the token.
 */
package com.yy.iheima.settings;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.sdk.service.DataListener;

class TokenCallback implements DataListener {

    final RequestTokenTask task;

    TokenCallback(RequestTokenTask task) {
        this.task = task;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onError(int errorCode) throws RemoteException {
        // The error code is dropped, so the page only learns that the request failed.
        task.openApp.activity.runOnUiThread(new NotifyTokenFailedTask(this));
    }

    @Override
    public void onData(int retcode, String token) throws RemoteException {
        task.openApp.activity.runOnUiThread(new NotifyTokenResultTask(this, retcode, token));
    }
}
