/*
 * Holds three lists from an invite pull and hands them to onInvitesPulled when run executes; they
 * keep their positions listA, listB, listC, so constructor argument order must match the
 * listener's parameter order.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.dialback.AppShareInvitePullListener;

import java.util.List;

final class InvitePullCall implements Runnable {

    final AppShareInvitePullListener target;
    final List listA;
    final List listB;
    final List listC;

    InvitePullCall(AppShareInvitePullListener target, List listA, List listB, List listC) {
        this.target = target;
        this.listA = listA;
        this.listB = listB;
        this.listC = listC;
    }

    @Override
    public void run() {
        try {
            target.onInvitesPulled(listA, listB, listC);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
