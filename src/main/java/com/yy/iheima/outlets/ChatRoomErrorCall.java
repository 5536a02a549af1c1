/*
 * Delivers a chat-room error code later: run calls onError on the stored ChatRoomCallback with the
 * saved code and prints any RemoteException instead of propagating it.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.module.chatroom.ChatRoomCallback;

final class ChatRoomErrorCall implements Runnable {

    final ChatRoomCallback target;
    final int code;

    ChatRoomErrorCall(ChatRoomCallback target, int code) {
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
