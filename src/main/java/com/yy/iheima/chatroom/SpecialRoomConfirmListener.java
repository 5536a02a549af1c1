/*
 * Password-input listener that enters the held special room with the typed text, unchecked, then
 * reports Room_ConfirmEnter.
 */
package com.yy.iheima.chatroom;

import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.widget.dialog.InputDialog;
import com.yy.sdk.protocol.chatroom.SpecialRoomInfo;

class SpecialRoomConfirmListener implements InputDialog.OnInputListener {
    final ChatRoomBaseActivity activity;
    final SpecialRoomInfo info;

    SpecialRoomConfirmListener(ChatRoomBaseActivity chatRoomBaseActivity,SpecialRoomInfo specialRoomInfo){
        activity = chatRoomBaseActivity;
        info = specialRoomInfo;
    }

    @Override
    public boolean onInput(String s) {
        activity.enterSpecialRoomWithPassword(info, s);
        StatReporter.reportEvent("Room_ConfirmEnter", null);
        // Returns false on every input.
        return false;
    }
}
