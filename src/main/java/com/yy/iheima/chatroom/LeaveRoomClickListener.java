/*
 * Sends attribute 2 with value "0" for the current room and dismisses the dialog. This is the same
 * key and value that onMicNamesUpdated reads as unlocked.
 */
package com.yy.iheima.chatroom;

import android.view.View;

import com.yy.iheima.chat.call.GroupCallManager;
import com.yy.iheima.widget.dialog.CommonDialog;

class LeaveRoomClickListener implements View.OnClickListener {

    LeaveRoomClickListener(ChatRoomFragment fragment, CommonDialog dialog) {
        roomFragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        GroupCallManager.getInstance(roomFragment.getActivity().getApplicationContext()).modifyChatRoomAttr(roomFragment.mRoomInfo.roomId, 2, "0");
        dialog.dismiss();
    }

    final CommonDialog dialog;
    final ChatRoomFragment roomFragment;
}
