/*
 * Captures a red-packet result, index, code and text, and on run forwards them in that order to
 * onRedPacketResult.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.dialback.RedPacketResListener;

final class RedPacketResultCall implements Runnable {

    final RedPacketResListener target;
    final int index;
    final int code;
    final String text;

    RedPacketResultCall(RedPacketResListener target, int index, int code, String text) {
        this.target = target;
        this.index = index;
        this.code = code;
        this.text = text;
    }

    @Override
    public void run() {
        // Only RemoteException is caught; a runtime exception from the listener propagates out of
        // run to its caller.
        try {
            target.onRedPacketResult(index, code, text);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
