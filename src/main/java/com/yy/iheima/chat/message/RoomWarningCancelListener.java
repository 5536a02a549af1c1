/*
 * Cancel handler for the leave-room warning. It only dismisses the dialog and starts nothing else.
 */
package com.yy.iheima.chat.message;

import android.view.View;

import com.yy.iheima.widget.dialog.CommonDialog;

/**
 * Cancel on the warning about leaving the current room: the user stays there.
 */
class RoomWarningCancelListener implements View.OnClickListener {
    final TimelineAdapter adapter;
    final CommonDialog dialog;

    RoomWarningCancelListener(TimelineAdapter adapter, CommonDialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

    }
}
