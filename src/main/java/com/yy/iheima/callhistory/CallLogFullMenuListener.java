/*
 * Handles a choice from the action sheet for a call-history row that carries a contact record, and
 * delegates each action to the CallLogSearch dialog. The meaning of an index depends on isLocal.
 * For non-local entries, 1 adds the number to contacts and 2 copies it; for local entries, 1
 * copies and 2 deletes. Index 0 always opens the call log, and 3 or 4 delete. Every completed
 * action except adding a contact reports a statistics event.
 */
package com.yy.iheima.callhistory;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.yy.iheima.calllog.CallLogHelper2;
import com.yy.iheima.calllog.CallLogSummary;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.datatypes.CallLogRecord;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.util.PhoneNumUtil;
import com.yy.iheima.widget.dialog.ActionSheetDialog;

import sg.bigo.R;

class CallLogFullMenuListener implements ActionSheetDialog.ActionListener {
    final Activity activity;
    final CallLogSummary callLog;
    final CallLogRecord contactItem;
    final CallLogSearch dialog;
    final boolean isLocal;
    /**
     * Only index 0 is read; it is passed as the first argument to addToContacts and copyNumber.
     */
    final String[] numbers;
    /**
     * The row index handed to deleteCallRecord.
     */
    final int position;

    CallLogFullMenuListener(CallLogSearch dialog2, CallLogSummary callLog2, boolean isLocal2, CallLogRecord contactItem2, Activity activity2, String[] numbers2, int position2) {
        this.dialog = dialog2;
        this.callLog = callLog2;
        this.isLocal = isLocal2;
        this.contactItem = contactItem2;
        this.activity = activity2;
        this.numbers = numbers2;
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
                // For non-local entries, a contact that has showPhone false gets a toast and the
                // action stops. An empty phone on the record falls back to the contact's phone. If
                // there is no contact info, the record's phone is used as it is.
                if (!this.isLocal) {
                    String number = this.contactItem.phone;
                    ContactInfoStruct contactInfo = ContactInfoUtils.getContactInfo(this.activity, this.contactItem.uid);
                    if (contactInfo != null) {
                        if (!contactInfo.showPhone) {
                            Toast.makeText(this.activity, R.string.phone_number_hide_add_toast, 0).show();
                            return;
                        } else if (TextUtils.isEmpty(number)) {
                            number = contactInfo.phone;
                        }
                    }
                    // After the add-to-contacts flow starts, cancelOnPause is set so release()
                    // closes the search panel. AddToContactCallback ignores the outcome.
                    CallLogHelper2.addToContacts(this.activity, PhoneNumUtil.normalizePhone(this.activity, number), this.numbers[0], "", this.contactItem.headIconUrl, this.contactItem.gender, new AddToContactCallback(this));
                    this.dialog.setCancelOnPause(true);
                    return;
                }
                // Local entries copy the record's own phone after normalizing it, without the
                // visibility check.
                this.dialog.copyNumber(this.numbers[0], PhoneNumUtil.normalizePhone(this.activity, this.contactItem.phone));
                StatReporter.reportEvent("CallLogF_CopyNum", null);
                return;
            case 2:
                // Same visibility check and phone fallback as the add case above, but with the
                // copy toast.
                if (!this.isLocal) {
                    String number2 = this.contactItem.phone;
                    ContactInfoStruct contactInfo2 = ContactInfoUtils.getContactInfo(this.activity, this.contactItem.uid);
                    if (contactInfo2 != null) {
                        if (!contactInfo2.showPhone) {
                            Toast.makeText(this.activity, R.string.phone_number_hide_copy_toast, 0).show();
                            return;
                        } else if (TextUtils.isEmpty(number2)) {
                            number2 = contactInfo2.phone;
                        }
                    }
                    this.dialog.copyNumber(this.numbers[0], PhoneNumUtil.normalizePhone(this.activity, number2));
                    StatReporter.reportEvent("CallLogF_CopyNum", null);
                    return;
                }
                // For local entries, index 2 deletes the row.
                this.dialog.deleteCallRecord(this.position);
                StatReporter.reportEvent("CallLogF_Delete", null);
                return;
            case 3:
                this.dialog.deleteCallRecord(this.position);
                StatReporter.reportEvent("CallLogF_Delete", null);
                return;
            case 4:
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
