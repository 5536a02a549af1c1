/*
 * Confirms leaving the chat room. It dismisses the dialog, calls exitRoom(true), then reports the
 * "RoomF_Exit" statistics event.
 */
package com.yy.iheima.chatroom;

import android.view.View;

import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.widget.dialog.CommonDialog;

class ExitRoomClickListener implements View.OnClickListener {

    ExitRoomClickListener(ChatRoomFragment fragment, CommonDialog dialog) {
        roomFragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        roomFragment.exitRoom(true);
        StatReporter.reportEvent("RoomF_Exit", null);
    }

    final CommonDialog dialog;
    final ChatRoomFragment roomFragment;
}
