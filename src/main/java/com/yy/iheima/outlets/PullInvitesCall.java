/*
 * Delivers two parallel arrays, longs and ints, to onPullInvites when run executes; this class
 * does no checks on their nullness or lengths before handing them over.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.dialback.PullInviteResListener;

final class PullInvitesCall implements Runnable {

    final PullInviteResListener target;
    final long[] longs;
    final int[] ints;

    PullInvitesCall(PullInviteResListener target, long[] longs, int[] ints) {
        this.target = target;
        this.longs = longs;
        this.ints = ints;
    }

    @Override
    public void run() {
        try {
            target.onPullInvites(longs, ints);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
