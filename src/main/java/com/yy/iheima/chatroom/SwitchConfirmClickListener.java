/*
 * Confirm-button listener that stores a room and its entry details, then on click closes the
 * dialog, enters the room through the activity and reports Room_ConfirmSwitch.
 */
package com.yy.iheima.chatroom;

import android.view.View;

import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.widget.dialog.CommonDialog;
import com.yy.sdk.module.chatroom.RoomInfo;

class SwitchConfirmClickListener implements View.OnClickListener {
    final ChatRoomBaseActivity activity;
    final CommonDialog dialog;
    final RoomInfo info;
    final boolean fromInvite;
    final boolean fromGroupChat;
    final int enterFrom;


    SwitchConfirmClickListener(ChatRoomBaseActivity chatRoomBaseActivity, CommonDialog commonDialog, RoomInfo roomInfo, boolean b, boolean b1, int i){
        activity = chatRoomBaseActivity;
        dialog   = commonDialog;
                 info         = roomInfo;
                 fromInvite   = b;
                 fromGroupChat = b1;
                 enterFrom    = i;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The stored flags and entry source are passed on as given, in constructor order.
        activity.enterRoomFromInvite(info, fromInvite, fromGroupChat, enterFrom);
        StatReporter.reportEvent("Room_ConfirmSwitch",null);
    }
}
