/*
 * Password-input listener that tries to enter the held room with whatever text was typed, empty
 * text included, then reports the Room_ConfirmEnter event.
 */
package com.yy.iheima.chatroom;

import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.widget.dialog.InputDialog;
import com.yy.sdk.module.chatroom.RoomInfo;

class EnterRoomConfirmListener implements InputDialog.OnInputListener {
    final ChatRoomBaseActivity activity;
    /**
     * 房间对象的引用
     */
    final RoomInfo info;

    EnterRoomConfirmListener(ChatRoomBaseActivity chatRoomBaseActivity, RoomInfo roomInfo) {
        activity = chatRoomBaseActivity;
        info = roomInfo;
    }

    @Override
    public boolean onInput(String s) {
        activity.enterRoomWithPassword(info, s);
        StatReporter.reportEvent("Room_ConfirmEnter",null);
        // Returns false for every input, without checking the text.
        return false;
    }

}
