/*
 * Listens to the password input dialog of a locked room and hands a non-empty entry, with the
 * stored RoomInfo, to the adapter.
 */
package com.yy.iheima.chat.message;

import com.yy.iheima.widget.dialog.InputDialog;
import com.yy.sdk.module.chatroom.RoomInfo;

/**
 * Joins a locked room with the password typed in; an empty password keeps the dialog open.
 */
class RoomPasswordListener implements InputDialog.OnInputListener {
    final TimelineAdapter adapter;
    final RoomInfo roomInfo;

    RoomPasswordListener(TimelineAdapter adapter, RoomInfo roomInfo) {
        this.adapter = adapter;
        this.roomInfo = roomInfo;
    }

    @Override
    public boolean onInput(String text) {
        if (text == null || text.length() == 0) {
            // Returning true keeps the dialog open; false, after the join is requested, lets it
            // close.
            return true;
        }
        adapter.enterRoomWithPassword(roomInfo, text);
        return false;
    }
}
