/*
 * Delivers a result code plus the user's group list: run writes a verbose log line, then calls
 * module.onUserGroupsUpdated with the stored values.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

import com.yy.sdk.module.group.data.UserGroupInfo;
import com.yy.sdk.util.Logger;

class FetchMyGroupsTask implements Runnable {
    final GroupEventDispatcher dispatcher;
    /**
     * The array reference from the dispatcher; it may be null or empty, and neither case is
     * checked before forwarding.
     */
    final UserGroupInfo[] groups;
    final int result;

    FetchMyGroupsTask(GroupEventDispatcher dispatcher, int result, UserGroupInfo[] groups) {
        this.dispatcher = dispatcher;
        this.result = result;
        this.groups = groups;
    }

    @Override
    public void run() {
        try {
            Logger.v("GroupEventDispatcher", "GroupEventDispatcher l onFetchMyGroupsRes");
            this.dispatcher.module.onUserGroupsUpdated(this.result, this.groups);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
