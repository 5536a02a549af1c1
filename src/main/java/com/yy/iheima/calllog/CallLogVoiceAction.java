/*
 * Dialog action for the voice-call button: looks up the contact id for the stored number, starts
 * the call through CallLogHelper2, reports a statistics event and marks the listener as finished.
 * All other values are captured at construction, so the action uses the number and name known when
 * the dialog was built.
 */
package com.yy.iheima.calllog;

import android.app.Activity;

import com.yy.iheima.calllog.dialog.ContactDetailDialog;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.status.ErrorCodes;
import com.yy.iheima.util.CallUtils;

final class CallLogVoiceAction implements ContactDetailDialog.DialogAction {
    final CallLogHelper2.CallLogListener listener;
    final Activity activity;
    final String phoneNum;
    final ErrorCodes dialog;
    final String contactName;
    final int callType;
    final CallUtils.DialogHolder source;

    CallLogVoiceAction(String phoneNum, Activity activity, CallUtils.DialogHolder source, int callType, String contactName, ErrorCodes dialog, CallLogHelper2.CallLogListener listener) {
        this.phoneNum = phoneNum;
        this.activity = activity;
        this.source = source;
        this.callType = callType;
        this.contactName = contactName;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void perform() {
        // The contact id is looked up from ContactManager when the button is pressed, not stored,
        // so it reflects the phone book at that moment.
        long contactId = ContactManager.getInstance().getContactIdByPhone(this.phoneNum);
        CallLogHelper2.startVoiceCall(this.activity, this.source, this.callType, this.phoneNum, contactId, this.contactName, this.dialog);
        StatReporter.reportEvent("CallLogF_Voice", null);
        CallLogHelper2.notifyFinished(this.listener, true);
    }
}
