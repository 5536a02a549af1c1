/*
 * Acts on the choice made in the action sheet of a call-log entry known only by its number. Index
 * 0 opens the call log, and indexes 3 and 4 delete the record. Indexes 1 and 2 depend on
 * inPhonebook: in the phonebook they copy the number and delete the record, otherwise they add the
 * number to contacts and copy it. The name used for copying is fixed at construction, and no
 * phone-hiding check is made.
 */
package com.yy.iheima.callhistory;

import android.app.Activity;

import com.yy.iheima.calllog.CallLogHelper2;
import com.yy.iheima.calllog.CallLogSummary;
import com.yy.iheima.datatypes.CallLogRecord;
import com.yy.iheima.util.PhoneNumUtil;
import com.yy.iheima.widget.dialog.ActionSheetDialog;
import com.yy.iheima.stat.StatReporter;

class NumberCallLogActionListener implements ActionSheetDialog.OnActionListener {
    final CallLogSearch callLogSearch;
    final CallLogSummary summary;
    final boolean inPhonebook;
    final Activity activity;
    final CallLogRecord record;
    final String name;
    final int position;

    NumberCallLogActionListener(CallLogSearch callLogSearch, CallLogSummary callLogSummary, boolean inPhonebook, Activity activity, CallLogRecord callLogRecord, String str, int i) {
        this.callLogSearch = callLogSearch;
        this.summary = callLogSummary;
        this.inPhonebook = inPhonebook;
        this.activity = activity;
        this.record = callLogRecord;
        this.name = str;
        this.position = i;
    }

    @Override
    public void onItemSelected(int i) {
        switch (i) {
            case 0:
                this.callLogSearch.recordCall(this.summary);
                this.callLogSearch.openCallLog(this.summary);
                StatReporter.reportEvent("CallLogF_CallLog", null);
                return;
            case 1:
                String formatNumber;
                if (this.inPhonebook) {
                    formatNumber = PhoneNumUtil.formatPhone(this.activity, this.record.phone);
                    this.callLogSearch.copyNumber(this.name, formatNumber);
                    StatReporter.reportEvent("CallLogF_CopyNum", null);
                    return;
                }
                formatNumber = PhoneNumUtil.formatPhone(this.activity, this.record.phone);
                // The contact is added with an empty name, and the views are rebound without
                // waiting for NumberAddResultListener.
                CallLogHelper2.addToContacts(this.activity, formatNumber, "", "", null, null, new NumberAddResultListener(this));
                this.callLogSearch.bindViews();
                return;
            case 2:
                if (this.inPhonebook) {
                    this.callLogSearch.deleteCallRecord(this.position);
                    StatReporter.reportEvent("CallLogF_Delete", null);
                    return;
                } else {
                    this.callLogSearch.copyNumber(this.name, PhoneNumUtil.formatPhone(this.activity, this.record.phone));
                    StatReporter.reportEvent("CallLogF_CopyNum", null);
                    return;
                }
            case 3:
                this.callLogSearch.deleteCallRecord(this.position);
                StatReporter.reportEvent("CallLogF_Delete", null);
                return;
            case 4:
                this.callLogSearch.deleteCallRecord(this.position);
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
