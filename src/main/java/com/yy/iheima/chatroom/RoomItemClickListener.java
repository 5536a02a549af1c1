/*
 * Click on the exit button of normal and pinned rows in RoomListAdapter: opens the holder's
 * confirm dialog for the bound room's id.
 */
package com.yy.iheima.chatroom;

import android.view.View;

import com.yy.sdk.module.chatroom.RoomInfo;

class RoomItemClickListener implements View.OnClickListener {
    final RoomListAdapter.RoomListHolder holder;
    final RoomInfo info;
    
    RoomItemClickListener(RoomListAdapter.RoomListHolder holder, RoomInfo info) {
        this.holder = holder;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        holder.showExitDialog(info.roomId);
    }
}
