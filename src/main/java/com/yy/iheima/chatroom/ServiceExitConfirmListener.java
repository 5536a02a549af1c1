/*
 * Positive button of RoomListHolder's exit dialog. It logs out of the given room through
 * GroupCallManager, hides the holder's exit button without waiting for a rebind, then dismisses
 * the dialog.
 */
package com.yy.iheima.chatroom;

import android.view.View;

import com.yy.iheima.chat.call.GroupCallManager;
import com.yy.iheima.widget.dialog.CommonDialog;

class ServiceExitConfirmListener implements View.OnClickListener {
    final RoomListAdapter.RoomListHolder holder;
    final long roomId;
    final CommonDialog dialog;
    
    ServiceExitConfirmListener(RoomListAdapter.RoomListHolder holder, long roomId, CommonDialog dialog) {
        this.holder = holder;
        this.roomId = roomId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        GroupCallManager.getInstance(holder.adapter.context).logoutRoom(roomId);
        holder.exitView.setVisibility(View.GONE);
        
        dialog.dismissDialog();
    }
}
