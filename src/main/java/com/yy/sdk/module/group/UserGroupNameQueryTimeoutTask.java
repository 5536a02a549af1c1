/*
 * Times out a query of user groups by name. It removes the pending request for its seq under the
 * pendingRequests lock. When the request's data is a PendingUserGroupByName, it reports failure
 * code 13 along the path that the opType picks. The entry is removed even when no report follows.
 * In the log, the seq is masked so that it prints unsigned.
 */
package com.yy.sdk.module.group;

import android.os.RemoteException;

import com.yy.sdk.module.group.data.UserGroupInfo;
import com.yy.sdk.util.Logger;

class UserGroupNameQueryTimeoutTask implements Runnable {
    final GroupManager2 manager;
    final int seq;

    UserGroupNameQueryTimeoutTask(GroupManager2 manager, int seq) {
        this.manager = manager;
        this.seq = seq;
    }

    @Override
    public void run() {
        GroupManager2.PendingRequest pendingAlready = null;
        synchronized (this.manager.pendingRequests) {
            pendingAlready = this.manager.pendingRequests.remove(Integer.valueOf(this.seq));
        }
        if (pendingAlready != null && (pendingAlready.data instanceof GroupManager2.PendingUserGroupByName)) {
            Logger.log("lorlator-group", "[GroupManager]startGetUserGroupByNameV2Timeout timeout seqId:" + (this.seq & 4294967295L));
            GroupManager2.PendingUserGroupByName pApplyByName = (GroupManager2.PendingUserGroupByName) pendingAlready.data;
            try {
                // opType 3 gets onUserGroupsUpdated with a null array, and opType 0 gets
                // notifyGroupMemberState for the stored gid; any other opType is removed without a
                // report.
                if (pApplyByName.opType == 3) {
                    this.manager.callbacks.onUserGroupsUpdated(13, (UserGroupInfo[]) null);
                } else if (pApplyByName.opType == 0) {
                    this.manager.notifyGroupMemberState(13, pApplyByName.gid);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
