package com.yy.sdk.outlet;

import android.os.RemoteException;

import com.yy.sdk.proto.call.PYYMediaServerInfo;

/**
 * Same four fields as MediaServerTask, but run delivers them to module.onMediaServerChanged,
 * keeping server updates separate from first assignments.
 */
class MediaServerUpdateTask implements Runnable {
    final long groupId;
    final int mediaType;
    final int resId;
    final PYYMediaServerInfo server;
    final GroupEventDispatcher dispatcher;

    MediaServerUpdateTask(GroupEventDispatcher dispatcher, int mediaType, long groupId, int resId, PYYMediaServerInfo server) {
        this.dispatcher = dispatcher;
        this.mediaType = mediaType;
        this.groupId = groupId;
        this.resId = resId;
        this.server = server;
    }

    @Override
    public void run() {
        try {
            // Argument order matches the constructor: mediaType, groupId, resId, then server.
            this.dispatcher.module.onMediaServerChanged(this.mediaType, this.groupId, this.resId, this.server);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
