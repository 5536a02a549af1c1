/*
 * Fails a pending media-permission query: the entry for seqId is removed under the map lock. If it
 * holds a ServiceCallback, the manager's callbacks get onGroupAdminChanged with code 13, the
 * constructor's group id and -1, and then the stored callback gets onError(13).
 */
package com.yy.sdk.module.group;

import android.os.RemoteException;

import com.yy.sdk.service.ServiceCallback;
import com.yy.sdk.util.Logger;

class GetMediaPermissionTimeout implements Runnable {

    final int seqId;
    final Long groupId;
    final GroupManager2 manager;

    GetMediaPermissionTimeout(GroupManager2 groupManager2, int id, Long gid) {
        manager = groupManager2;
        seqId = id;
        // The group id comes from here, not from the pending entry. A null gid makes run throw at
        // longValue once a matching entry is found.
        groupId = gid;
    }

    public void run() {
        GroupManager2.PendingRequest pending;
        synchronized (manager.pendingRequests) {
            pending = manager.pendingRequests.remove(Integer.valueOf(seqId));
        }
        if ((pending != null) && (pending.data instanceof ServiceCallback)) {
            Logger.i("lorlator-group", "[GroupManager]startGetGroupMediaPermissionTimeout timeout seqId:" + (0xFFFFFFFFL & seqId));
            ServiceCallback pendingCallback = (ServiceCallback) pending.data;
            try {
                // If this call throws RemoteException, onError below is skipped.
                manager.callbacks.onGroupAdminChanged(13, groupId.longValue(), -1);
                pendingCallback.onError(13);
            } catch (RemoteException remoteException) {
                remoteException.printStackTrace();
            }
        }
    }
}
