/*
 * Dialog action that opens the contact screen through ContactNavigator for the stored activity and
 * call type, always passing 0L as the third argument.
 */
package com.yy.iheima.calllog;

import android.app.Activity;

import com.yy.iheima.calllog.dialog.ContactDetailDialog;
import com.yy.iheima.contact.ContactNavigator;

final class AddContactAction2 implements ContactDetailDialog.DialogAction {
    final Activity activity;
    final int callType;

    AddContactAction2(Activity activity, int callType) {
        this.activity = activity;
        this.callType = callType;
    }

    @Override
    public void perform() {
        ContactNavigator.openContact(this.activity, this.callType, 0L);
    }
}
