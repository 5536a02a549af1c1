/*
 * Hands the service's room list or error code to the wrapped ChatRoomCallback through
 * MainThreadDispatcher, so the app receives both on the main thread rather than on the calling
 * binder thread.
 */
package com.yy.sdk.module.chatroom;

import com.yy.iheima.outlets.MainThreadDispatcher;

import java.util.List;

/**
 * Hands the service's answers about this user's own rooms to the app's ChatRoomCallback on the
 * main thread.
 */
public class ChatRoomCallbackWrapper extends ChatRoomCallback.Stub {
    private final ChatRoomCallback callback;

    public ChatRoomCallbackWrapper(ChatRoomCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onRoomList(List rooms) {
        MainThreadDispatcher.postRoomListResult(this.callback, rooms);
    }

    @Override
    public void onError(int code) {
        // The error code goes through a dispatcher entry of its own, separate from the one used
        // for lists.
        MainThreadDispatcher.postRoomIntResult(this.callback, code);
    }
}
