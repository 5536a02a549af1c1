/*
 * Defers a member-count event: an int kept as unbindErrorCode and a group id are passed, in that
 * order, to module.onGroupMemberCountChanged.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

class GroupUnbindTask implements Runnable {
    final long groupId;
    /**
     * Filled from the dispatcher's action argument and forwarded as is.
     */
    final int unbindErrorCode;
    final GroupEventDispatcher dispatcher;

    GroupUnbindTask(GroupEventDispatcher dispatcher, int unbindErrorCode, long groupId) {
        this.dispatcher = dispatcher;
        this.unbindErrorCode = unbindErrorCode;
        this.groupId = groupId;
    }

    @Override
    public void run() {
        try {
            this.dispatcher.module.onGroupMemberCountChanged(this.unbindErrorCode, this.groupId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
