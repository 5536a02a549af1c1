/*
 * Action-sheet listener for choosing which of several numbers to invite; the chosen index picks
 * the phone passed to onPhoneOwnerAction.
 */
package com.yy.iheima.contact;

import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.widget.dialog.ActionSheetDialog2;

import java.util.List;

class InviteDialogListener implements ActionSheetDialog2.DialogItemListener {

    final PhoneBookContactInfoActivity                activity;
    final List                                        phones;
    final PhoneBookContactInfoActivity.PhoneOwnerType ownerType;

    InviteDialogListener(PhoneBookContactInfoActivity activity2, List phones2, PhoneBookContactInfoActivity.PhoneOwnerType ownerType2) {
        this.activity = activity2;
        this.phones = phones2;
        this.ownerType = ownerType2;
    }

    @Override
    public void onItemClick(int item) {
        // The index is used directly, so it must be valid for the phones list. For example, item 2
        // sends the third number and reports "2" as the stat value.
        this.activity.onPhoneOwnerAction((String) this.phones.get(item), this.ownerType);
        StatReporter.reportEvent("ContactIf_Invite", item + "");
    }

    @Override
    public void onCancel() {
        // Cancelling dismisses the activity's invite dialog.
        this.activity.inviteDialog.dismiss();
    }
}
