/*
 * Receives the result of a privacy setting update. Success is only logged. Failure logs the error
 * code and then shows a failure toast.
 */
package com.yy.iheima.settings;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.yy.sdk.service.ServiceCallback2;

class PrivacySettingCallback implements ServiceCallback2 {

    final PrivacySettingActivity activity;

    PrivacySettingCallback(PrivacySettingActivity intent) {
        activity = intent;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onSuccess() throws RemoteException {
        Log.i(PrivacySettingActivity.TAG, "updatePrivacySetting success!");
    }

    @Override
    public void onFailure(int errCode) throws RemoteException {
        Log.e(PrivacySettingActivity.TAG, "updatePrivacySetting failed, error:" + errCode);
        // The toast goes through runOnUiThread, so it is shown on the main thread whichever thread
        // delivers the failure.
        activity.runOnUiThread(new PrivacyFailedToast(this));
    }
}
