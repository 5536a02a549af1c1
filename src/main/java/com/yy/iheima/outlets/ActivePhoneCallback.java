/*
 * Service callback that, when the remote operation reports success, stores the phone it was built
 * with as the active phone id through ConfigOutlets; onFailure does nothing, so a failure leaves
 * the stored id as it was.
 */
package com.yy.iheima.outlets;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.sdk.service.ServiceCallback2;

class ActivePhoneCallback implements ServiceCallback2 {
    final UserInfoPuller outlet;
    final long phone;

    ActivePhoneCallback(UserInfoPuller userInfoPuller, long phone) {
        this.outlet = userInfoPuller;
        this.phone = phone;
    }

    @Override
    public void onFailure(int i) throws RemoteException {
    }

    @Override
    public void onSuccess() throws RemoteException {
        try {
            // An unbound service is caught and printed here, so onSuccess does not pass that
            // exception back to its caller.
            ConfigOutlets.setActivePhoneId(this.phone);
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
