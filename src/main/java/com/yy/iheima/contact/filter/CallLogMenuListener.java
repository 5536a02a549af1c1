/*
 * Acts on the row chosen in a call-log action sheet for one contact and phone number. Rows 0 and 3
 * act the same for every contact: row 0 starts the call log and row 3 copies the number. Rows 1
 * and 2 depend on the uid. For uid 0, row 1 adds the number to contacts and row 2 copies it;
 * otherwise row 1 opens the contact and row 2 adds to contacts. All work goes through the
 * DialFilterHelper, whose fragment supplies the activity. Cancelling does nothing.
 */
package com.yy.iheima.contact.filter;

import android.text.TextUtils;

import com.yy.iheima.calllog.CallLogHelper2;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.contact.ContactNavigator;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.widget.dialog.ActionSheetDialog;

class CallLogMenuListener implements ActionSheetDialog.MenuListener {
    final ContactInfoStruct contact;
    final DialFilterHelper filter;
    final String phoneNumber;

    CallLogMenuListener(DialFilterHelper filter2, ContactInfoStruct contact, String phoneNumber) {
        this.filter = filter2;
        this.contact = contact;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onMenuItemSelected(int position) {
        switch (position) {
            case 0:
                // The uid is passed through ChatUtils.toUnsignedLong. This row uses the contact's
                // own phone, not the phoneNumber field that the other rows use.
                this.filter.startCallLog(ChatUtils.toUnsignedLong(this.contact.uid), this.contact.phone);
                // Only rows 0 and 3 report a stat event.
                StatReporter.reportEvent("CallLogF_CallLog", null);
                return;
            case 1:
                if (this.contact.uid == 0) {
                    String note = "";
                    // A null or empty name becomes "", so addToContacts receives a non-null name.
                    // The note is always empty, and the filter's callLogListener is passed along.
                    String name = TextUtils.isEmpty(this.contact.name) ? "" : this.contact.name;
                    CallLogHelper2.addToContacts(this.filter.fragment.getActivity(), this.phoneNumber, name, note, this.contact.headIconUrl, this.contact.gender, this.filter.callLogListener);
                    return;
                }
                // Known users open by uid, with 0L as the second id.
                ContactNavigator.openContact(this.filter.fragment.getActivity(), this.contact.uid, 0L);
                return;
            case 2:
                // For a number without a uid, row 2 copies the number; for a known user it offers
                // add-to-contacts, the reverse of row 1.
                if (this.contact.uid == 0) {
                    this.filter.copyNumber(this.contact.name, this.phoneNumber);
                    return;
                }
                String note = "";
                String name = TextUtils.isEmpty(this.contact.name) ? "" : this.contact.name;
                CallLogHelper2.addToContacts(this.filter.fragment.getActivity(), this.phoneNumber, name, note, this.contact.headIconUrl, this.contact.gender, this.filter.callLogListener);
                return;
            case 3:
                this.filter.copyNumber(this.contact.name, this.phoneNumber);
                // Same copy as the uid-0 branch of row 2, but this one also reports
                // CallLogF_CopyNum.
                StatReporter.reportEvent("CallLogF_CopyNum", null);
                return;
            default:
                return;
        }
    }

    @Override
    public void onMenuCancelled() {
    }
}
