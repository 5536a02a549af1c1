/*
 * Leaves the sign-up profile screen once the service answers. Success and failure both close the
 * progress dialog, open the main UI and finish the activity, and the failure reason is not used.
 */
package com.yy.iheima.login;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.iheima.FragmentTabs;
import com.yy.sdk.service.ServiceCallback2;

class SignupFinishCallback implements ServiceCallback2 {
    final SignupProfileActivity activity;

    SignupFinishCallback(SignupProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onFailure(int reason) throws RemoteException {
        activity.dismissProgressDialog();
        FragmentTabs.startMainUi(activity);
        activity.finish();
    }

    @Override
    public void onSuccess() throws RemoteException {
        activity.dismissProgressDialog();
        activity.getProgressDialog();
        FragmentTabs.startMainUi(activity);
        activity.finish();
    }
}
