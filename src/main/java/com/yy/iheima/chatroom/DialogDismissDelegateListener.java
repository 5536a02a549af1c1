/*
 * Confirm-button listener that closes a CommonDialog, then runs a wrapped click listener with the
 * same view, then reports the Room_ConfirmSwitch event.
 */
package com.yy.iheima.chatroom;

import android.view.View;

import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.widget.dialog.CommonDialog;

class DialogDismissDelegateListener implements View.OnClickListener {

    final ChatRoomBaseActivity activity;
    final CommonDialog dialog;
    final View.OnClickListener listener;

    /**
     *
     * @param chatRoomBaseActivity    ChatRoomBaseActivity:房间基类对象
     * @param commonDialog            CommonDialog:通用提示框
     * @param onClickListener        android.view.View.OnClickListener：关闭提示框后执行的监听器
     */
    DialogDismissDelegateListener(ChatRoomBaseActivity chatRoomBaseActivity, CommonDialog commonDialog,android.view.View.OnClickListener onClickListener){
        activity = chatRoomBaseActivity;
        dialog   = commonDialog;
        listener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Runs after dismiss, so the follow-up action starts with the dialog already closed; the
        // wrapped listener is called unconditionally, so it must not be null.
        listener.onClick(v);
        StatReporter.reportEvent("Room_ConfirmSwitch", null);
    }
}
