/*
 * Handles a tap in the menu dialog of a call-record row. The delete item removes the record from
 * the call log through CallLogHelper and redraws the list, and any tap closes the dialog.
 */
package com.yy.iheima.chat.message;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.yy.iheima.content.CallLogHelper;
import com.yy.iheima.datatypes.CallLogRecord;

/**
 * The menu of a call record in the chat: delete removes the record from the call log.
 */
class CallMenuClickListener implements View.OnClickListener {
    final TimelineAdapter adapter;
    final TextView deleteView;
    final CallLogRecord record;
    final AlertDialog dialog;

    CallMenuClickListener(TimelineAdapter adapter, TextView deleteView, CallLogRecord record, AlertDialog dialog) {
        this.adapter = adapter;
        this.deleteView = deleteView;
        this.record = record;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity, so only the delete TextView given at construction
        // deletes. Any other item just dismisses.
        if (v == deleteView) {
            CallLogHelper.deleteCallLog(adapter.context, record);
            adapter.notifyDataSetChanged();
        }
        dialog.dismiss();
    }
}
