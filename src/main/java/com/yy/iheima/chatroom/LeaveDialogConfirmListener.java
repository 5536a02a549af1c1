/*
 * Closes the leave dialog, first clearing the minimize tips when its checkbox is checked; it
 * neither leaves the room nor finishes the activity.
 */
package com.yy.iheima.chatroom;

import android.view.View;

import com.yy.iheima.widget.dialog.CommonDialog;

class LeaveDialogConfirmListener implements View.OnClickListener {

    LeaveDialogConfirmListener(ChatRoomFragment fragment, CommonDialog dialog) {
        roomFragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.isChecked()) {
            roomFragment.clearMinimizeTips();
        }
        dialog.dismiss();
    }

    final CommonDialog dialog;
    final ChatRoomFragment roomFragment;
}
