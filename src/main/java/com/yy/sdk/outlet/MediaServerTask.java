package com.yy.sdk.outlet;

import android.os.RemoteException;

import com.yy.sdk.proto.call.PYYMediaServerInfo;

/**
 * Holds a media type, group id, resource id and server info, and when run delivers them in that
 * order to module.onMediaServerAssigned.
 */
class MediaServerTask implements Runnable {
    final long groupId;
    final int mediaType;
    final int resId;
    /**
     * The PYYMediaServerInfo object the dispatcher received, stored by reference.
     */
    final PYYMediaServerInfo server;
    final GroupEventDispatcher dispatcher;

    MediaServerTask(GroupEventDispatcher dispatcher, int mediaType, long groupId, int resId, PYYMediaServerInfo server) {
        this.dispatcher = dispatcher;
        this.mediaType = mediaType;
        this.groupId = groupId;
        this.resId = resId;
        this.server = server;
    }

    @Override
    public void run() {
        try {
            this.dispatcher.module.onMediaServerAssigned(this.mediaType, this.groupId, this.resId, this.server);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
