/*
 * Receives the result of a logout request. Both outcomes dismiss the progress dialog first.
 * Success then logs out and exits; failure shows a short toast.
 */
package com.yy.iheima.settings;

import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.yy.sdk.service.ServiceCallback2;

import sg.bigo.R;

class LogoutCallback implements ServiceCallback2 {

    final ProfileSettingActivity activity;

    LogoutCallback(ProfileSettingActivity lActivity) {
        activity = lActivity;
    }

    @Override
    public void onSuccess() throws RemoteException {
        activity.dismissProgressDialog();
        activity.logoutAndExit();
    }

    @Override
    public void onFailure(int errCode) throws RemoteException {
        activity.dismissProgressDialog();
        // Duration 0 is the value of Toast.LENGTH_SHORT.
        Toast.makeText(activity, R.string.logout_fail, 0).show();
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
