package com.yy.iheima.chat;

import com.yy.iheima.chat.call.GroupCallListenerAdapter;

class CallStateListener extends GroupCallListenerAdapter {
    final TimelineActivity activity;

    CallStateListener(TimelineActivity pActivity) {
        this.activity = pActivity;
    }

    /** The answer to joining a room: status code, owner in room, room type, user in the group. */
    @Override
    public boolean checkSpeakerState(byte statusCode, boolean ownerInRoom, byte roomType, boolean inGroup) {
        // A joined room (status 0) hides the call bar before the result is handled. The
        // handler's result is returned unchanged.
        if (statusCode == (byte) 0) {
            this.activity.showHasPasswordDialog();
        }
        return this.activity.onLoginChatRoom(statusCode, ownerInRoom, roomType, inGroup);
    }
}
