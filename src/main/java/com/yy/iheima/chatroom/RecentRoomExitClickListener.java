/*
 * Click on the exit button of the current room's row in RecentRoomAdapter: opens the holder's
 * confirm dialog for the room captured when the row was bound.
 */
package com.yy.iheima.chatroom;

import android.view.View;

import com.yy.sdk.module.chatroom.RoomInfo;

class RecentRoomExitClickListener implements View.OnClickListener {
    final RecentRoomAdapter.RecentRoomHolder holder;
    final RoomInfo info;
    
    RecentRoomExitClickListener(RecentRoomAdapter.RecentRoomHolder holder, RoomInfo info) {
        this.holder = holder;
        this.info = info;
    }
    
    @Override
    public void onClick(View v) {
        holder.showExitDialog(info);
    }
}
