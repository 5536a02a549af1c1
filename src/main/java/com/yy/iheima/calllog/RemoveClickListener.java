/*
 * Bound to the row's position. On click it first calls clearDismiss on the adapter, then
 * removeRecordAt with that position, then reports a stat event.
 */
package com.yy.iheima.calllog;

import android.view.View;

import com.yy.iheima.stat.StatReporter;

/**
 * The delete button behind a slid-open call-log row deletes that row's calls.
 */
final class RemoveClickListener implements View.OnClickListener {
    final CallLogFragment.CallLogAdapter adapter;
    final int position;

    RemoveClickListener(CallLogFragment.CallLogAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.clearDismiss();
        adapter.removeRecordAt(position);
        StatReporter.reportEvent("CallLogF_SlideDelete", null);
    }
}
