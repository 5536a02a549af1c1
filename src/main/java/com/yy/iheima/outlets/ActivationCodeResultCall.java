/*
 * Captures an activation-code result so it can be delivered later: run passes the stored index and
 * code to the listener once, and a RemoteException from that call is only printed.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.dialback.ActivationCodeResListener;

final class ActivationCodeResultCall implements Runnable {

    final ActivationCodeResListener target;
    final int index;
    final int code;

    ActivationCodeResultCall(ActivationCodeResListener target, int index, int code) {
        this.target = target;
        this.index = index;
        this.code = code;
    }

    @Override
    public void run() {
        try {
            target.onResult(index, code);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
