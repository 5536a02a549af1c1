/*
 * Holds one batch of contact relation data and, when run, hands the code and all six arrays to
 * IAppContactRelationListener.onContactRelationsChanged. The arrays are stored by reference and
 * never checked, so their lengths and any changes made before run are what the listener sees; a
 * RemoteException is printed rather than rethrown.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.module.friend.IAppContactRelationListener;

final class FriendBatchCallTask implements Runnable {
    final IAppContactRelationListener callback;
    final int code;
    final long[] ids;
    final int[] relations;
    final byte[] typeflags;
    final String[] uids;
    final String[] unames;
    final String[] uprofiles;

    FriendBatchCallTask(IAppContactRelationListener listener, int code, long[] ids, int[] relations, String[] uids, String[] unames, byte[] typeflags, String[] uprofiles) {
        this.callback = listener;
        this.code = code;
        this.ids = ids;
        this.relations = relations;
        this.uids = uids;
        this.unames = unames;
        this.typeflags = typeflags;
        this.uprofiles = uprofiles;
    }

    @Override
    public void run() {
        try {
            this.callback.onContactRelationsChanged(this.code, this.ids, this.relations, this.uids, this.unames, this.typeflags, this.uprofiles);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
