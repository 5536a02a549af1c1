/*
 * Handles the text message menu by comparing the clicked view, by identity, with the three menu
 * items it was built with, then always closes the dialog.
 */
package com.yy.iheima.chat.message;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.iheima.datatypes.YYMessage;

import sg.bigo.R;

/**
 * The menu of a text message: delete it, copy its text, or reply to it (group chats).
 */
class TextMenuClickListener implements View.OnClickListener {
    final TimelineAdapter adapter;
    final TextView deleteView;
    final YYMessage msg;
    final TextView copyView;
    final TextView replyView;
    final AlertDialog dialog;

    TextMenuClickListener(TimelineAdapter adapter, TextView deleteView, YYMessage msg, TextView copyView, TextView replyView, AlertDialog dialog) {
        this.adapter = adapter;
        this.deleteView = deleteView;
        this.msg = msg;
        this.copyView = copyView;
        this.replyView = replyView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Only the exact TextView instances passed in match, so a null item never matches a real
        // click.
        if (v == deleteView) {
            adapter.deleteMessage(msg);
        } else if (v == copyView) {
            // textOf takes the message's text for the clipboard, and a toast confirms the copy.
            adapter.copyToClipboard(TimelineAdapter.textOf(msg));
            Toast.makeText(adapter.context, R.string.chat_msg_copied, Toast.LENGTH_SHORT).show();
        } else if (v == replyView) {
            adapter.checkNameForMessage(msg);
        }
        // A click on any other view only closes the dialog.
        dialog.dismiss();
    }
}
