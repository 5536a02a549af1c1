/*
 * Carries a user query's id and name arrays to IAppUserQueryListener.onUserQueryResult when run;
 * the arrays go through by reference with no check that their lengths match, and a RemoteException
 * is only printed.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.module.friend.IAppUserQueryListener;

final class FriendIdsNamesCallTask implements Runnable {
    final IAppUserQueryListener callback;
    final int[] ids;
    final String[] names;

    FriendIdsNamesCallTask(IAppUserQueryListener listener, int[] ids, String[] names) {
        this.callback = listener;
        this.ids = ids;
        this.names = names;
    }

    @Override
    public void run() {
        try {
            this.callback.onUserQueryResult(this.ids, this.names);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
