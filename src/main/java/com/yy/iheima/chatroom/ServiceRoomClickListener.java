/*
 * Click on the exit button of a service row: opens the holder's exit dialog for the room captured
 * at bind time, which is the current room, not the service row.
 */
package com.yy.iheima.chatroom;

import android.view.View;

import com.yy.sdk.module.chatroom.RoomInfo;

class ServiceRoomClickListener implements View.OnClickListener {
    final RoomListAdapter.RoomListHolder holder;
    final RoomInfo info;
    
    ServiceRoomClickListener(RoomListAdapter.RoomListHolder holder, RoomInfo info) {
        this.holder = holder;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        holder.showExitDialog(info.roomId);
    }
}
