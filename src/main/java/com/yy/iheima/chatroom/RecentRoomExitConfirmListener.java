/*
 * Positive button of RecentRoomHolder's exit dialog. It logs out of the captured room through
 * GroupCallManager, hides the row's exit button and then dismisses the dialog.
 */
package com.yy.iheima.chatroom;

import android.view.View;

import com.yy.iheima.chat.call.GroupCallManager;
import com.yy.iheima.widget.dialog.CommonDialog;
import com.yy.sdk.module.chatroom.RoomInfo;

class RecentRoomExitConfirmListener implements View.OnClickListener {
    final RecentRoomAdapter.RecentRoomHolder holder;
    final RoomInfo info;
    final CommonDialog dialog;
    
    RecentRoomExitConfirmListener(RecentRoomAdapter.RecentRoomHolder holder, RoomInfo info, CommonDialog dialog) {
        this.holder = holder;
        this.info = info;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        GroupCallManager.getInstance(holder.adapter.context).logoutRoom(info.roomId);
        // Hidden here so the button goes away without waiting for the list to rebind the row.
        holder.exitView.setVisibility(View.GONE);

        dialog.dismissDialog();
    }
}
