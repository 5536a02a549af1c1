/*
 * Closes the calling-notice dialog when its OK button is tapped; no other state changes.
 */
package com.yy.iheima.chat.message;

import android.view.View;

import com.yy.iheima.widget.dialog.CommonDialog;

/**
 * OK on the notice that a call is going on, which keeps the user out of rooms.
 */
class CallingNoticeDialogListener implements View.OnClickListener {
    final TimelineAdapter adapter;
    final CommonDialog dialog;

    CallingNoticeDialogListener(TimelineAdapter adapter, CommonDialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissing is the whole action, so the user stays where they are.
        dialog.dismiss();

    }
}
