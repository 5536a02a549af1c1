/*
 * Handles the image-and-text menu dialog. Delete removes the message through the adapter, copy
 * puts TimelineAdapter.textOf(msg) on the clipboard, and any tap closes the dialog.
 */
package com.yy.iheima.chat.message;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.yy.iheima.datatypes.YYMessage;

/**
 * The menu of an image-and-text message: delete it, or copy its text.
 */
class ExpandMenuClickListener implements View.OnClickListener {
    final TimelineAdapter adapter;
    final TextView deleteView;
    final YYMessage msg;
    final TextView copyView;
    final AlertDialog dialog;

    ExpandMenuClickListener(TimelineAdapter adapter, TextView deleteView, YYMessage msg, TextView copyView, AlertDialog dialog) {
        this.adapter = adapter;
        this.deleteView = deleteView;
        this.msg = msg;
        this.copyView = copyView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity; a tap on neither item just dismisses.
        if (v == deleteView) {
            adapter.deleteMessage(msg);
        } else if (v == copyView) {
            adapter.copyToClipboard(TimelineAdapter.textOf(msg));
        }
        dialog.dismiss();
    }
}
