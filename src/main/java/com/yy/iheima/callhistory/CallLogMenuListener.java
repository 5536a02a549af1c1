/*
 * Handles the two-item action sheet for a call-history row. Index 0 opens the call log and records
 * the call, and index 1 deletes the row at the stored position. Both report a statistics event,
 * and any other index does nothing.
 */
package com.yy.iheima.callhistory;

import com.yy.iheima.calllog.CallLogSummary;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.widget.dialog.ActionSheetDialog;

class CallLogMenuListener implements ActionSheetDialog.ActionListener {
    final CallLogSummary callLog;
    final CallLogSearch dialog;
    final int position;

    CallLogMenuListener(CallLogSearch dialog2, CallLogSummary callLog2, int position2) {
        this.dialog = dialog2;
        this.callLog = callLog2;
        this.position = position2;
    }

    @Override
    public void onItemSelected(int index) {
        switch (index) {
            case 0:
                this.dialog.openCallLog(this.callLog);
                this.dialog.recordCall(this.callLog);
                StatReporter.reportEvent("CallLogF_CallLog", null);
                return;
            case 1:
                this.dialog.deleteCallRecord(this.position);
                StatReporter.reportEvent("CallLogF_Delete", null);
                return;
            default:
                return;
        }
    }

    @Override
    public void onDismissed() {
    }
}
