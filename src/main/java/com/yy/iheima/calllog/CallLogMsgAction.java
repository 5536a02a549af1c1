/*
 * Dialog action for the message button: opens an SMS to the formatted phone number, records a
 * statistics event and then marks the call-log listener as finished.
 */
package com.yy.iheima.calllog;

import android.app.Activity;

import com.yy.iheima.calllog.dialog.ContactDetailDialog;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.util.CallUtils;
import com.yy.iheima.util.PhoneNumUtil;

final class CallLogMsgAction implements ContactDetailDialog.DialogAction {
    final Activity activity;
    final String phoneNum;
    final CallLogHelper2.CallLogListener listener;

    CallLogMsgAction(Activity activity, String phoneNum, CallLogHelper2.CallLogListener listener) {
        this.activity = activity;
        this.phoneNum = phoneNum;
        this.listener = listener;
    }

    @Override
    public void perform() {
        // An empty string is passed as the message body.
        CallUtils.sendSms(this.activity, PhoneNumUtil.formatPhoneNumber(this.activity, this.phoneNum), "");
        StatReporter.reportEvent("CallLogF_Msg", null);
        CallLogHelper2.notifyFinished(this.listener, true);
    }
}
