/*
 * Passes a status code to a PullInviteResListener later: run calls onStatus with the captured
 * value and prints, without rethrowing, any RemoteException the listener throws.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.dialback.PullInviteResListener;

final class PullInviteStatusCall implements Runnable {

    final PullInviteResListener target;
    final int code;

    PullInviteStatusCall(PullInviteResListener target, int code) {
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
