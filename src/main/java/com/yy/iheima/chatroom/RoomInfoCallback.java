/*
 * Room-query listener for ChatRoomActivity: the answer's first room goes to the chat fragment and
 * to the member fragment, each only if it exists.
 */
package com.yy.iheima.chatroom;

import android.util.Log;

import com.yy.sdk.module.chatroom.ChatRoomListener;
import com.yy.sdk.module.chatroom.RoomInfo;

import java.util.List;

/**
 * The server's answer to the room screen's room query: both pages show the room's current name,
 * owner and user count.
 */
class RoomInfoCallback extends ChatRoomListener.RoomListListener {
    final ChatRoomActivity activity;

    RoomInfoCallback(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRoomList(final List rooms) {
        // An empty answer is dropped here, before any thread hop, and the info shown stays as it
        // was.
        if (rooms == null || rooms.isEmpty()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RoomInfo room = (RoomInfo) rooms.get(0);
                if (activity.chatFragment != null) {
                    activity.chatFragment.updateRoomInfo(room);
                }
                // bindRoomInfo is called only once the member fragment has its top bar, that is,
                // once its views exist.
                if (activity.memberFragment != null && activity.memberFragment.topBar != null) {
                    activity.memberFragment.bindRoomInfo(room);
                }
            }
        });
    }

    @Override
    public void onError(int code) {
        // Errors are only logged; nothing shown changes.
        Log.w(ChatRoomActivity.TAG, "room info error " + code);
    }
}
