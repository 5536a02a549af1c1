/*
 * Input-dialog listener that hands the typed password, together with the RoomInfo captured at
 * construction, to the fragment's join call and then records a stat event.
 */
package com.yy.iheima.chatroom;

import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.widget.dialog.InputDialog;

class PasswordEnterCallback implements InputDialog.InputListener {
    final ChatRoomFragment fragment;
    final RoomInfo info;

    PasswordEnterCallback(ChatRoomFragment chatRoomFragment, RoomInfo roomInfo) {
        this.fragment = chatRoomFragment;
        this.info = roomInfo;
    }

    @Override // com.yy.iheima.widget.dialog.InputDialog.InputListener
    public boolean onPasswordEntered(String str) {
        this.fragment.joinRoomWithPassword(this.info, str);
        StatReporter.reportEvent("RoomF_pwdEnter", null);
        // Always returns false, whatever the password.
        return false;
    }
}
