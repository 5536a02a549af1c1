/*
 * Acts on the choice made in the action sheet of a call-log entry that belongs to a contact uid.
 * The meaning of each index depends on inPhonebook. With it set, index 2 copies the number and
 * index 3 deletes the record. Without it, index 2 adds the number to contacts and index 3 copies
 * it, and both first check whether the contact hides its phone. The name used for copying and
 * adding is read from nameHolder[0] when the action runs.
 */
package com.yy.iheima.callhistory;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.yy.iheima.calllog.CallLogHelper2;
import com.yy.iheima.calllog.CallLogSummary;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.contact.ContactNavigator;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.datatypes.CallLogRecord;
import com.yy.iheima.util.PhoneNumUtil;
import com.yy.iheima.widget.dialog.ActionSheetDialog;
import com.yy.iheima.stat.StatReporter;

import sg.bigo.R;

class ContactCallLogActionListener implements ActionSheetDialog.OnActionListener {
    final CallLogSearch callLogSearch;
    final CallLogSummary summary;
    final Activity activity;
    final CallLogRecord record;
    final boolean inPhonebook;
    /**
     * One-element array shared by reference. Element 0 is read when an action runs, not when the
     * listener is built, so a name stored into the array later is still used.
     */
    final String[] nameHolder;
    final int position;

    ContactCallLogActionListener(CallLogSearch callLogSearch, CallLogSummary callLogSummary, Activity activity, CallLogRecord callLogRecord, boolean inPhonebook, String[] nameHolder, int i) {
        this.callLogSearch = callLogSearch;
        this.summary = callLogSummary;
        this.activity = activity;
        this.record = callLogRecord;
        this.inPhonebook = inPhonebook;
        this.nameHolder = nameHolder;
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
                ContactNavigator.openContact(this.activity, this.record.uid, 0L);
                return;
            case 2:
                if (this.inPhonebook) {
                    this.callLogSearch.copyNumber(this.nameHolder[0], PhoneNumUtil.formatPhone(this.activity, this.record.phone));
                    StatReporter.reportEvent("CallLogF_CopyNum", null);
                    return;
                }
                String str = this.record.phone;
                ContactInfoStruct contactInfo = ContactInfoUtils.getContactInfo(this.activity, this.record.uid);
                if (contactInfo != null) {
                    // A contact that hides its phone cannot be added. Otherwise an empty call-log
                    // number falls back to the contact's stored phone. If no contact info is
                    // found, the call-log number is used as it is.
                    if (!contactInfo.showPhone) {
                        Toast.makeText(this.activity, R.string.phone_number_hide_add_toast, 0).show();
                        return;
                    } else if (TextUtils.isEmpty(str)) {
                        str = contactInfo.phone;
                    }
                }
                CallLogHelper2.addToContacts(this.activity, PhoneNumUtil.formatPhone(this.activity, str), this.nameHolder[0], "", null, null, new ContactAddResultListener(this));
                // The views are rebound right after the request, without waiting for
                // ContactAddResultListener, whose onComplete does nothing.
                this.callLogSearch.bindViews();
                return;
            case 3:
                if (this.inPhonebook) {
                    this.callLogSearch.deleteCallRecord(this.position);
                    StatReporter.reportEvent("CallLogF_Delete", null);
                    return;
                }
                ContactInfoStruct contactInfo2 = ContactInfoUtils.getContactInfo(this.activity, this.record.uid);
                // Missing contact info counts as visible, so only a contact known to hide its
                // phone blocks copying.
                if (contactInfo2 == null || contactInfo2.showPhone) {
                    this.callLogSearch.copyNumber(this.nameHolder[0], PhoneNumUtil.formatPhone(this.activity, this.record.phone));
                    StatReporter.reportEvent("CallLogF_CopyNum", null);
                    return;
                }
                Toast.makeText(this.activity, R.string.phone_number_hide_copy_toast, 0).show();
                return;
            case 4:
                this.callLogSearch.deleteCallRecord(this.position);
                StatReporter.reportEvent("CallLogF_Delete", null);
                return;
            // Indexes 4 and 5 both delete the record, whatever inPhonebook is.
            case 5:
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
