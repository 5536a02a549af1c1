/*
 * Lets a contact-relation update be built now and delivered later by whichever thread runs it; the
 * two ints and the listener sit in final fields set once by the constructor.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.module.friend.IAppContactRelationListener;

/**
 * Delivers two ints to an IAppContactRelationListener when run. A RemoteException is only logged.
 */
final class FriendTwoIntTask implements Runnable {
    final int value1;
    final int value2;
    final IAppContactRelationListener listener;

    FriendTwoIntTask(IAppContactRelationListener cb, int v1, int v2) {
        this.listener = cb;
        this.value1 = v1;
        this.value2 = v2;
    }

    @Override
    public void run() {
        try {
            // Argument order follows the constructor: v1 arrives as the first argument and v2 as
            // the second, so swapping them at construction swaps them here.
            this.listener.onContactRelationUpdate(this.value1, this.value2);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
