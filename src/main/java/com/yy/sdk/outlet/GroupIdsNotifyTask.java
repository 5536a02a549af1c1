/*
 * Carries a result code with parallel uid and nickname arrays and, once run, forwards all three to
 * module.onUserNamesUpdated.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

class GroupIdsNotifyTask implements Runnable {
    final GroupEventDispatcher dispatcher;
    final String[] nickNames;
    final int result;
    /**
     * Kept by reference alongside nickNames; their lengths are not compared here.
     */
    final long[] uids;

    GroupIdsNotifyTask(GroupEventDispatcher dispatcher, int result, long[] uids, String[] nickNames) {
        this.dispatcher = dispatcher;
        this.result = result;
        this.uids = uids;
        this.nickNames = nickNames;
    }

    @Override
    public void run() {
        try {
            this.dispatcher.module.onUserNamesUpdated(this.result, this.uids, this.nickNames);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
