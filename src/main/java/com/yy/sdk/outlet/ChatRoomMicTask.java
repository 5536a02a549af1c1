/*
 * Queued carrier for a chat room's mic-status map: run logs one info line, then calls
 * module.onGroupMediaExtraChanged with the room id, status byte and that map.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

import com.yy.sdk.util.Logger;

import java.util.Map;

class ChatRoomMicTask implements Runnable {
    final long chatRoomId;
    /**
     * Same Map object the dispatcher received; entries added or removed before run are visible to
     * the listener.
     */
    final Map micStatus;
    final byte status;
    final GroupEventDispatcher dispatcher;

    ChatRoomMicTask(GroupEventDispatcher dispatcher, long chatRoomId, byte status, Map micStatus) {
        this.dispatcher = dispatcher;
        this.chatRoomId = chatRoomId;
        this.status = status;
        this.micStatus = micStatus;
    }

    @Override
    public void run() {
        try {
            Logger.i("GroupEventDispatcher", "grouplet onChatRoomMicStatus");
            this.dispatcher.module.onGroupMediaExtraChanged(this.chatRoomId, this.status, this.micStatus);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
