/*
 * Fails a pending kick: the entry for seqId is removed from the manager's map under its lock. If
 * it holds a PendingKick, onKickUserResult is called with code 13 and a new KickUserResInfo
 * holding the kick's gid and sid.
 */
package com.yy.sdk.module.group;

import android.os.RemoteException;

import com.yy.sdk.module.group.data.KickUserResInfo;
import com.yy.sdk.util.Logger;

class KickGroupTimeout implements Runnable {

    final int seqId;
    final GroupManager2 manager;

    KickGroupTimeout(GroupManager2 groupManager2, int id) {
        manager = groupManager2;
        seqId = id;
    }

    public void run() {
        GroupManager2.PendingRequest pending;
        synchronized (manager.pendingRequests) {
            pending = manager.pendingRequests.remove(Integer.valueOf(this.seqId));
        }
        if ((pending != null) && (pending.data instanceof GroupManager2.PendingKick)) {
            // Logs seqId masked to unsigned, so a seqId of -5 is logged as 4294967291.
            Logger.i("lorlator-group", "[GroupManager]startKickGroupTimeout timeout seqId:" + (0xFFFFFFFFL & seqId));
            try {
                GroupManager2.PendingKick payload = (GroupManager2.PendingKick) pending.data;
                KickUserResInfo resInfo = new KickUserResInfo();
                resInfo.gid = payload.gid;
                resInfo.sid = payload.sid;
                manager.callbacks.onKickUserResult(13, resInfo);
            } catch (RemoteException remoteException) {
                remoteException.printStackTrace();
            }
        }
    }
}
