/*
 * Holds the activity, the shared DialogHolder, uid, phone, raw contact row id, display name and
 * error codes, so that a dialog button can pass them unchanged to CallLogHelper2.startVoiceCall.
 */
package com.yy.iheima.calllog;

import android.app.Activity;

import com.yy.iheima.calllog.dialog.ContactDetailDialog;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.status.ErrorCodes;
import com.yy.iheima.util.CallUtils;

/**
 * Dialog action that starts a call through CallLogHelper2. It reports and notifies the
 * listener even if the call is not placed.
 */
final class VoiceCallAction implements ContactDetailDialog.DialogAction {
    final CallUtils.DialogHolder helper ;
    final int contactId ;
    final String phone ;
    final long rowId;
    final String displayName;
    final ErrorCodes errorCodes;
    final Activity activity ;
    final CallLogHelper2.CallLogListener callback ;
    VoiceCallAction(Activity act, CallUtils.DialogHolder helper,
            int contactId, String phone, long rowId, String displayName, ErrorCodes errorCodes, CallLogHelper2.CallLogListener callback) {
        activity = act ;
        this.helper = helper ;
        this.contactId = contactId ;
        this.phone = phone ;
        this.rowId = rowId ;
        this.displayName = displayName ;
        this.errorCodes = errorCodes ;
        this.callback = callback ;
    }

    @Override
    public void perform() {
        // The steps run in a fixed order: start the call, report CallLogF_Voice, then notify the
        // listener with true, so the listener hears of completion only after startVoiceCall has
        // returned.
        CallLogHelper2.startVoiceCall(activity, helper, contactId, phone, rowId, displayName, errorCodes);
        StatReporter.reportEvent("CallLogF_Voice", null);
        CallLogHelper2.notifyFinished(callback, true);
    }
}
