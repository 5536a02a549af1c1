/*
 * Maps action-sheet choices to contact actions. Item 0 adds the current contactInfo to the phone
 * book, item 1 copies its phone number, and any other index does nothing.
 */
package com.yy.iheima.contact;

import com.yy.iheima.calllog.CallLogHelper2;
import com.yy.iheima.widget.dialog.ActionSheetDialog;

class ContactActionDialogListener implements ActionSheetDialog.ItemListener {

    final PhoneBookContactInfoActivity activity;

    ContactActionDialogListener(PhoneBookContactInfoActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onItemClick(int index) {
        switch (index) {
            case 0:
                // Passes the contact's phone, name, avatar URL and gender, with an empty string in
                // the fourth position.
                CallLogHelper2.addToContacts(this.activity, this.activity.contactInfo.phone, this.activity.contactInfo.name, "", this.activity.contactInfo.headIconUrl, this.activity.contactInfo.gender, null);
                return;
            case 1:
                this.activity.copyPhone(this.activity.contactInfo.phone);
                return;
            default:
                return;
        }
    }

    /**
     * Cancelling the sheet needs no action.
     */
    @Override
    public void onCancel() {
    }
}
