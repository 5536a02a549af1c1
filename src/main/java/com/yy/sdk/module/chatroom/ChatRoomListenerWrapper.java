/*
 * Hands the service's room list or error code to the wrapped ChatRoomListener through
 * MainThreadDispatcher, so the app's listener always runs on the main thread.
 */
package com.yy.sdk.module.chatroom;

import com.yy.iheima.outlets.MainThreadDispatcher;

import java.util.List;

/**
 * Hands a room list answer from the service to the app's ChatRoomListener on the main thread.
 */
public class ChatRoomListenerWrapper extends ChatRoomListener.RoomListListener {
    private final ChatRoomListener listener;

    public ChatRoomListenerWrapper(ChatRoomListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRoomList(List rooms) {
        MainThreadDispatcher.postRoomAltListResult(this.listener, rooms);
    }

    @Override
    public void onError(int code) {
        // Errors, a time-out among them, take their own dispatcher entry, apart from lists.
        MainThreadDispatcher.postRoomAltIntResult(this.listener, code);
    }
}
