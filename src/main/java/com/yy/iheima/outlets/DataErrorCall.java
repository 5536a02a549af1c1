/*
 * Error path for DataListener: run passes the captured code to onError, and a RemoteException from
 * the listener is printed and then ignored.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.service.DataListener;

final class DataErrorCall implements Runnable {

    final DataListener target;
    final int code;

    DataErrorCall(DataListener target, int code) {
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
