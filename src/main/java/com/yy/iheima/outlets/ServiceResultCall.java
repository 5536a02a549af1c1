/*
 * Delivers an int result to a ServiceCallback: run calls onSuccess with the captured code and
 * prints any RemoteException instead of rethrowing it.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.service.ServiceCallback;

final class ServiceResultCall implements Runnable {

    final ServiceCallback target;
    final int code;

    ServiceResultCall(ServiceCallback target, int code) {
        this.target = target;
        this.code = code;
    }

    @Override
    public void run() {
        try {
            target.onSuccess(code);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
