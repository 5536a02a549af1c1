/*
 * Defers a room-list delivery to a ChatRoomListener; the raw List is held by reference, not
 * copied, and handed to onRoomList when run executes, with RemoteException printed.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.module.chatroom.ChatRoomListener;

import java.util.List;

final class ChatRoomListenerListCall implements Runnable {

    final ChatRoomListener target;
    final List list;

    ChatRoomListenerListCall(ChatRoomListener target, List list) {
        this.target = target;
        this.list = list;
    }

    @Override
    public void run() {
        try {
            target.onRoomList(list);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
