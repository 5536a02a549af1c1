/*
 * Success path for a NameCallback: run passes the captured byte array, uncopied, to onSuccess; a
 * RemoteException from that call is only printed.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.service.NameCallback;

final class NameResultCall implements Runnable {

    final NameCallback target;
    final byte[] bytes;

    NameResultCall(NameCallback target, byte[] bytes) {
        this.target = target;
        this.bytes = bytes;
    }

    @Override
    public void run() {
        try {
            target.onSuccess(bytes);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
