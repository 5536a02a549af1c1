/*
 * OK handler for the wrong-password dialog. It closes the dialog and reopens the password prompt
 * for the room the adapter is joining.
 */
package com.yy.iheima.chat.message;

import android.view.View;

import com.yy.iheima.widget.dialog.CommonDialog;

/**
 * After a wrong room password, OK asks for the password again.
 */
class PasswordErrorDialogListener implements View.OnClickListener {
    final TimelineAdapter adapter;
    final CommonDialog dialog;

    PasswordErrorDialogListener(TimelineAdapter adapter, CommonDialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // currentRoom may have been cleared in the meantime; if so, the dialog just closes.
        if (adapter.currentRoom != null) {
            adapter.showEnterRoomDialog(adapter.currentRoom);
        }
    }
}
