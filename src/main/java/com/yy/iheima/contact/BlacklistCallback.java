/*
 * Service callback for a blacklist update that carries two flags for the UI follow-up: whether to
 * reload the buttons and whether to close the activity.
 */
package com.yy.iheima.contact;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.sdk.service.ServiceCallback2;

class BlacklistCallback implements ServiceCallback2 {

    final PhoneBookContactInfoActivity activity;
    final boolean                      finishOnSuccess;
    final boolean                      reload;

    BlacklistCallback(PhoneBookContactInfoActivity activity2, boolean reload2, boolean finishOnSuccess2) {
        this.activity = activity2;
        this.reload = reload2;
        this.finishOnSuccess = finishOnSuccess2;
    }

    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onSuccess() throws RemoteException {
        // Both outcomes are posted through runOnUiThread, so the runnables touch views on the UI
        // thread; they read the activity and the flags back from this callback.
        this.activity.runOnUiThread(new BlacklistSuccessRunnable(this));
    }

    @Override
    public void onFailure(int errCode) throws RemoteException {
        // The error code is not passed on, so every failure is handled the same way.
        this.activity.runOnUiThread(new BlacklistFailureRunnable(this));
    }
}
