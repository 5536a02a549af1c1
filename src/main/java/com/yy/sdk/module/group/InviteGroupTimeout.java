/*
 * Fails a pending group invite: the entry for seqId is removed under the map's lock. If it holds a
 * PendingInvite, onInviteGroupResult gets code 13 and a new InviteGroupResInfo carrying the
 * invite's gid and sid. A RemoteException from the callback is printed, not rethrown.
 */
package com.yy.sdk.module.group;

import android.os.RemoteException;

import com.yy.sdk.module.group.data.InviteGroupResInfo;
import com.yy.sdk.util.Logger;

class InviteGroupTimeout implements Runnable {

    final int seqId;
    final GroupManager2 manager;

    InviteGroupTimeout(GroupManager2 groupManager2, int id) {
        manager = groupManager2;
        seqId = id;
    }

    public void run() {
        GroupManager2.PendingRequest pending;
        synchronized (manager.pendingRequests) {
            pending = manager.pendingRequests.remove(Integer.valueOf(this.seqId));
        }
        // An entry whose data is not a PendingInvite is still removed but reported to nobody. A
        // null entry means it was already removed or never added.
        if ((pending != null) && (pending.data instanceof GroupManager2.PendingInvite)) {
            Logger.i("lorlator-group", "[GroupManager]startInviteGroupTimeout timeout seqId:" + (0xFFFFFFFFL & seqId));
            try {
                GroupManager2.PendingInvite payload = (GroupManager2.PendingInvite) pending.data;
                InviteGroupResInfo resInfo = new InviteGroupResInfo();
                resInfo.gid = payload.gid;
                // The group sid is set, so the receiver can match this result to
                // its invite.
                resInfo.sid = payload.sid;
                manager.callbacks.onInviteGroupResult(13, resInfo);
            } catch (RemoteException remoteException) {
                remoteException.printStackTrace();
            }
        }
    }
}
