/*
 * Wraps an error callback so that it can be posted as a Runnable. run calls onError with the
 * stored code; a RemoteException from the callback is printed and not rethrown.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.service.ServiceCallback;

/**
 * Runnable that delivers a failure code to a ServiceCallback's onError on the main thread.
 */
final class ServiceIntEventTask implements Runnable {

    final ServiceCallback target;
    final int code;

    ServiceIntEventTask(ServiceCallback target, int code) {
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
