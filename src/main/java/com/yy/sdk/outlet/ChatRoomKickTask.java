/*
 * Stores a chat-room id, a status byte and an array of uids, and when run passes all three to
 * module.onGroupMediaUsersChanged after writing an info log line.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

import com.yy.sdk.util.Logger;

class ChatRoomKickTask implements Runnable {
    final long chatRoomId;
    final byte status;
    /**
     * The caller's array itself, not a copy; a null or empty array is forwarded as is.
     */
    final int[] uids;
    final GroupEventDispatcher dispatcher;

    ChatRoomKickTask(GroupEventDispatcher dispatcher, long chatRoomId, byte status, int[] uids) {
        this.dispatcher = dispatcher;
        this.chatRoomId = chatRoomId;
        this.status = status;
        this.uids = uids;
    }

    @Override
    public void run() {
        try {
            Logger.i("GroupEventDispatcher", "grouplet onChatRoomKickUser");
            this.dispatcher.module.onGroupMediaUsersChanged(this.chatRoomId, this.status, this.uids);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
