/*
 * Dialog action that formats the stored phone number with PhoneNumUtil.formatPhone and hands it to
 * CallUtils.sendSms. It then reports CallLogF_Msg and notifies the listener with true.
 */
package com.yy.iheima.calllog;

import android.app.Activity;

import com.yy.iheima.calllog.dialog.ContactDetailDialog;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.util.CallUtils;
import com.yy.iheima.util.PhoneNumUtil;

final class SmsAction implements ContactDetailDialog.DialogAction {
    final Activity activity ;
    final CallLogHelper2.CallLogListener callback ;
    final String phone ;
    SmsAction(Activity act, String phone,
            CallLogHelper2.CallLogListener callback) {
        activity = act ;
        this.phone = phone ;
        this.callback = callback ;
    }

    @Override
    public void perform() {
        String smsContent = PhoneNumUtil.formatPhone(activity, phone);
        CallUtils.sendSms(activity, smsContent, "");
        // This reports the same event name as MessageAction, so the two buttons cannot be told
        // apart in the stats.
        StatReporter.reportEvent("CallLogF_Msg", null);
        CallLogHelper2.notifyFinished(callback, true);
    }
}
