/*
 * Defers a media-status event for one group: the long id and status byte are stored and handed to
 * module.onGroupMediaStatusChanged when run.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

class GroupByteTask implements Runnable {
    final long groupId;
    final byte status;
    final GroupEventDispatcher dispatcher;

    GroupByteTask(GroupEventDispatcher dispatcher, long groupId, byte status) {
        this.dispatcher = dispatcher;
        this.groupId = groupId;
        this.status = status;
    }

    @Override
    public void run() {
        try {
            // The id is a long and the status a byte; both pass through with no conversion.
            this.dispatcher.module.onGroupMediaStatusChanged(this.groupId, this.status);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
