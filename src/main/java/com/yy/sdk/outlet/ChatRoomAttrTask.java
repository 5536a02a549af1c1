/*
 * Holds a chat-room id, a status byte and an attribute map captured at post time, and forwards
 * them in that order to the module listener's onGroupMediaParamsChanged once run.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

import com.yy.sdk.util.Logger;

import java.util.Map;

class ChatRoomAttrTask implements Runnable {
    /**
     * Raw Map kept by reference, not copied, so any change to it before run is what the listener
     * receives.
     */
    final Map attr;
    final long chatRoomId;
    final byte status;
    final GroupEventDispatcher dispatcher;

    ChatRoomAttrTask(GroupEventDispatcher dispatcher, long chatRoomId, byte status, Map attr) {
        this.dispatcher = dispatcher;
        this.chatRoomId = chatRoomId;
        this.status = status;
        this.attr = attr;
    }

    @Override
    public void run() {
        Logger.d("GroupEventDispatcher", "call back,onModifyChatRoomAttrRes()");
        try {
            this.dispatcher.module.onGroupMediaParamsChanged(this.chatRoomId, this.status, this.attr);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
