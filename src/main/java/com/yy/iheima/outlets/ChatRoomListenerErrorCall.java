/*
 * Same shape as the ChatRoomCallback error call but aimed at a ChatRoomListener: run forwards the
 * stored code to onError and prints any RemoteException.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.module.chatroom.ChatRoomListener;

final class ChatRoomListenerErrorCall implements Runnable {

    final ChatRoomListener target;
    final int code;

    ChatRoomListenerErrorCall(ChatRoomListener target, int code) {
        this.target = target;
        this.code = code;
    }

    @Override
    public void run() {
        try {
            target.onError(code);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
