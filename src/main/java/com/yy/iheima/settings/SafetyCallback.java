/*
 * Calls the safety activity's openRadar when the request succeeds. If the service is unbound, the
 * exception is printed and nothing else happens. Failures are ignored.
 */
package com.yy.iheima.settings;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.sdk.service.ServiceCallback2;

/**
 * Safety callback
 */
class SafetyCallback implements ServiceCallback2 {

    final SafetySettingActivity activity;

    SafetyCallback(SafetySettingActivity intent) {
        activity = intent;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onSuccess() throws RemoteException {
        try {
            activity.openRadar();
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
    }

    /**
     * A failure leaves the screen unchanged.
     */
    @Override
    public void onFailure(int errCode) throws RemoteException {
    }
}
