/*
 * Reacts to a tap in the contact-card menu dialog. The delete item hands the message to the
 * adapter's deleteMessage, and every tap, delete or not, closes the dialog.
 */
package com.yy.iheima.chat.message;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.yy.iheima.datatypes.YYMessage;

/**
 * The menu of a contact card: delete removes the message.
 */
class CardMenuClickListener implements View.OnClickListener {
    final TimelineAdapter adapter;
    final TextView deleteView;
    final YYMessage msg;
    final AlertDialog dialog;

    CardMenuClickListener(TimelineAdapter adapter, TextView deleteView, YYMessage msg, AlertDialog dialog) {
        this.adapter = adapter;
        this.deleteView = deleteView;
        this.msg = msg;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Identity comparison against the delete view passed at construction; any other view only
        // dismisses.
        if (v == deleteView) {
            adapter.deleteMessage(msg);
        }
        dialog.dismiss();
    }
}
