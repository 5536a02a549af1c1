/*
 * Error path for a ResultListener: run passes the stored int code to onError, printing and
 * discarding any RemoteException the listener raises.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.service.ResultListener;

final class ResultErrorCall implements Runnable {

    final ResultListener target;
    final int code;

    ResultErrorCall(ResultListener target, int code) {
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
