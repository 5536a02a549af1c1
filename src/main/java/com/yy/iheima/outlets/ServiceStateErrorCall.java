/*
 * Error path for a ServiceStateListener: run forwards the captured code to onError and prints the
 * stack trace of any RemoteException rather than propagating it.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.service.ServiceStateListener;

final class ServiceStateErrorCall implements Runnable {

    final ServiceStateListener target;
    final int code;

    ServiceStateErrorCall(ServiceStateListener target, int code) {
        this.target = target;
        this.code = code;
    }

    @Override
    public void run() {
        try {
            target.onError(code);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
