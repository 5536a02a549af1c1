/*
 * Status path for a PullResListener: run calls onStatus with the captured code, and any
 * RemoteException is printed and then ignored.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.dialback.PullResListener;

final class PullStatusCall implements Runnable {

    final PullResListener target;
    final int code;

    PullStatusCall(PullResListener target, int code) {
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
