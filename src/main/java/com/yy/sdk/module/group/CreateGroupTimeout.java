/*
 * Fails a pending group-creation request: the entry for seqId is removed from the manager's map
 * under its lock. If it holds a PendingCreate, onCreateGroupResult is called with code 13 and a
 * new CreateGroupResInfo.
 */
package com.yy.sdk.module.group;

import android.os.RemoteException;

import com.yy.sdk.module.group.data.CreateGroupResInfo;
import com.yy.sdk.util.Logger;

class CreateGroupTimeout implements Runnable {

    final int seqId;
    final GroupManager2 manager;

    CreateGroupTimeout(GroupManager2 groupManager2, int id) {
        manager = groupManager2;
        seqId = id;
    }

    public void run() {
        GroupManager2.PendingRequest pending;
        synchronized (manager.pendingRequests) {
            pending = manager.pendingRequests.remove(Integer.valueOf(seqId));
        }
        if ((pending != null) && (pending.data instanceof GroupManager2.PendingCreate)) {
            // The mask prints seqId as unsigned, so a seqId of -1 is logged as 4294967295.
            Logger.e("lorlator-group", "[GroupManager]startCreateGroupTimeout timeout seqId:" + (0xFFFFFFFFL & seqId));
            try {
                GroupManager2.PendingCreate createDetail = (GroupManager2.PendingCreate) pending.data;
                CreateGroupResInfo resInfo = new CreateGroupResInfo();
                // Only groupNo is copied from the pending request; no other field of the result is
                // set here.
                resInfo.groupNo = createDetail.groupNo;
                manager.callbacks.onCreateGroupResult(13, resInfo);
            } catch (RemoteException remoteException) {
                remoteException.printStackTrace();
            }
        }
    }
}
