/*
 * Defers an activation status code: run hands the saved code to the listener's onStatus, printing
 * rather than rethrowing any RemoteException the listener raises.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.dialback.ActiveResListener;

final class ActiveStatusCall implements Runnable {

    final ActiveResListener target;
    final int code;

    ActiveStatusCall(ActiveResListener target, int code) {
        this.target = target;
        this.code = code;
    }

    @Override
    public void run() {
        try {
            target.onStatus(code);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
