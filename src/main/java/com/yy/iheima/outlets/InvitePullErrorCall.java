/*
 * Reports an invite-pull error: the captured code is passed to onError of the
 * AppShareInvitePullListener on run, with a RemoteException printed and otherwise ignored.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.dialback.AppShareInvitePullListener;

final class InvitePullErrorCall implements Runnable {

    final AppShareInvitePullListener target;
    final int code;

    InvitePullErrorCall(AppShareInvitePullListener target, int code) {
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
