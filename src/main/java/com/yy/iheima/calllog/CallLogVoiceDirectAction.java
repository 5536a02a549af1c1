/*
 * Dialog action that starts a voice call through CallLogHelper2 with values fixed at construction,
 * then reports the same statistics event as CallLogVoiceAction and marks the listener as finished.
 * It does no contact lookup; the long it passes to startVoiceCall is its stored date field.
 */
package com.yy.iheima.calllog;

import android.app.Activity;

import com.yy.iheima.calllog.dialog.ContactDetailDialog;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.status.ErrorCodes;
import com.yy.iheima.util.CallUtils;

final class CallLogVoiceDirectAction implements ContactDetailDialog.DialogAction {
    final CallLogHelper2.CallLogListener listener;
    final Activity activity;
    final ErrorCodes dialog;
    final long date;
    final String number;
    final String contactName;
    final int callType;
    final CallUtils.DialogHolder source;

    CallLogVoiceDirectAction(Activity activity, CallUtils.DialogHolder source, int callType, String contactName, long date, String number, ErrorCodes dialog, CallLogHelper2.CallLogListener listener) {
        this.activity = activity;
        this.source = source;
        this.callType = callType;
        this.contactName = contactName;
        this.date = date;
        this.number = number;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void perform() {
        CallLogHelper2.startVoiceCall(this.activity, this.source, this.callType, this.number, this.date, this.contactName, this.dialog);
        StatReporter.reportEvent("CallLogF_Voice", null);
        // Finished is reported with true as soon as startVoiceCall returns; no outcome of the call
        // is checked.
        CallLogHelper2.notifyFinished(this.listener, true);
    }
}
