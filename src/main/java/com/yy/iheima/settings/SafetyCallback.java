package com.yy.iheima.settings;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.sdk.service.ResultListener;

/**
 * Safety callback
 */
class SafetyCallback implements ResultListener {

    final SafetySettingActivity activity;

    SafetyCallback(SafetySettingActivity intent) {
        activity = intent;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onSuccess(String result) throws RemoteException {
        try {
            activity.openRadar();
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int errCode) throws RemoteException {
    }
}
