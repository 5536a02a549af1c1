/*
 * Action-sheet listener that shares the chosen entry of the activity's phoneList as text and
 * reports the index as a stat value.
 */
package com.yy.iheima.contact;

import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.contacts.ContactInfo;
import com.yy.iheima.widget.dialog.ActionSheetDialog2;

class SelectToSendDialogListener implements ActionSheetDialog2.DialogItemListener {

    final PhoneBookContactInfoActivity activity;

    SelectToSendDialogListener(PhoneBookContactInfoActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onItemClick(int item) {
        // The selected ContactInfo supplies the name and label passed to shareText, so the index
        // must be valid for phoneList.
        this.activity.shareText(((ContactInfo) this.activity.phoneList.get(item)).name, ((ContactInfo) this.activity.phoneList.get(item)).label);
        StatReporter.reportEvent("ContactIf_SelToSend", item + "");
    }

    @Override
    public void onCancel() {
        // Cancelling dismisses the phone-select dialog.
        this.activity.phoneSelectDialog.dismiss();
    }
}
