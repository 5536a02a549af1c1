/*
 * Click listener that closes the given CommonDialog on click; unlike DialogDismissDelegateListener
 * it runs no follow-up listener and reports no event.
 */
package com.yy.iheima.chatroom;

import android.view.View;

import com.yy.iheima.widget.dialog.CommonDialog;

class DialogCloseClickListener implements View.OnClickListener{

    final ChatRoomBaseActivity activity;
    final CommonDialog dialog;

    DialogCloseClickListener(ChatRoomBaseActivity chatRoomBaseActivity, CommonDialog commonDialog){
        activity = chatRoomBaseActivity;
        dialog = commonDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
