/*
 * Keeps a reference to a room list and, when run, passes that same List object to onRoomList, so
 * changes made to the list before run are what the callback sees.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.module.chatroom.ChatRoomCallback;

import java.util.List;

final class ChatRoomListCall implements Runnable {

    final ChatRoomCallback target;
    final List list;

    ChatRoomListCall(ChatRoomCallback target, List list) {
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
