/*
 * Removes the pending entry for seqId under the map's lock. If its data is an Integer, it calls
 * onGroupRoleChanged with code 13, the constructor's group id and -1.
 */
package com.yy.sdk.module.group;

import android.os.RemoteException;

import com.yy.sdk.util.Logger;

class UpdateMediaPermissionTimeout implements Runnable {

    final int seqId;
    final Long groupId;
    final GroupManager2 manager;

    UpdateMediaPermissionTimeout(GroupManager2 groupManager2, int id, Long gid) {
        manager = groupManager2;
        seqId = id;
        groupId = gid;
    }

    public void run() {
        GroupManager2.PendingRequest pending;
        synchronized (manager.pendingRequests) {
            pending = manager.pendingRequests.remove(Integer.valueOf(seqId));
        }
        if ((pending != null) && (pending.data instanceof Integer)) {
            Logger.i("lorlator-group", "[GroupManager]startUpdateGroupMediaPermissionTimeout timeout seqId:" + (0xFFFFFFFFL & seqId));
            try {
                // The group id is the one given to the constructor, not taken from the entry. A
                // null groupId throws at longValue here.
                manager.callbacks.onGroupRoleChanged(13, groupId.longValue(), -1);
            } catch (RemoteException remoteException) {
                remoteException.printStackTrace();
            }
        }
    }
}
