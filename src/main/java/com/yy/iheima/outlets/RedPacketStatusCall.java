/*
 * Status path for a RedPacketResListener: the stored code goes to onStatus when run executes, and
 * a RemoteException from the listener is printed, not rethrown.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.dialback.RedPacketResListener;

final class RedPacketStatusCall implements Runnable {

    final RedPacketResListener target;
    final int code;

    RedPacketStatusCall(RedPacketResListener target, int code) {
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
