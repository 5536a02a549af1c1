/*
 * Handles the confirm button of the switch-room dialog. It closes the dialog, shows the
 * entering-room progress on the hosting activity, and asks the adapter to join the invited room
 * with the given appSeq.
 */
package com.yy.iheima.chat.message;

import android.view.View;

import com.yy.iheima.widget.dialog.CommonDialog;

import com.yy.iheima.BaseActivity;
import com.yy.sdk.module.chatroom.RoomInfo;

import sg.bigo.R;

/**
 * Confirms leaving the current room for the invite's room, which is then joined.
 */
class EnterNewRoomListener implements View.OnClickListener {
    final TimelineAdapter adapter;
    final CommonDialog dialog;
    final RoomInfo info;
    final int appSeq;

    EnterNewRoomListener(TimelineAdapter adapter, CommonDialog dialog, RoomInfo info, int appSeq) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.info = info;
        this.appSeq = appSeq;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the progress appears. The cast needs adapter.context to be a
        // BaseActivity; otherwise a ClassCastException is thrown.
        dialog.dismiss();
        ((BaseActivity) adapter.context).showProgress(R.string.chat_room_entering_room);
        adapter.joinRoomFromCurrent(info, appSeq);
    }
}
