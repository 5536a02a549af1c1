/*
 * Failure path for a NameCallback: run sends the stored code to onError and prints any
 * RemoteException instead of letting it propagate.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.service.NameCallback;

final class NameErrorCall implements Runnable {

    final NameCallback target;
    final int code;

    NameErrorCall(NameCallback target, int code) {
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
