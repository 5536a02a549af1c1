/*
 * View click handler whose only effect is dismissing the CommonDialog it was built with; the
 * activity passed in is stored alongside it.
 */
package com.yy.iheima.chatroom;

import android.view.View;

import com.yy.iheima.widget.dialog.CommonDialog;

class DialogDismissClickListener implements View.OnClickListener {
    final ChatRoomBaseActivity activity;
    final CommonDialog dialog;

    DialogDismissClickListener(ChatRoomBaseActivity chatRoomBaseActivity, CommonDialog commonDialog){
        activity = chatRoomBaseActivity;
        dialog = commonDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
