/*
 * Dialog action that opens the contact screen for the given uid and raw contact row id through
 * ContactNavigator, then tells the listener it finished, passing true.
 */
package com.yy.iheima.calllog;

import android.app.Activity;

import com.yy.iheima.calllog.dialog.ContactDetailDialog;
import com.yy.iheima.contact.ContactNavigator;

final class AddContactAction implements ContactDetailDialog.DialogAction {
    final Activity activity;
    final int contactId ;
    final long rowId ;
    final CallLogHelper2.CallLogListener callback ;
    AddContactAction(Activity act,
            int contactId, long rowId, CallLogHelper2.CallLogListener callback) {
        activity = act ;
        this.contactId = contactId ;
        this.rowId = rowId ;
        this.callback = callback ;
    }

    @Override
    public void perform() {
        ContactNavigator.openContact(activity, contactId, rowId);
        // Notification comes after the navigation call and always passes true, whatever that call
        // did.
        CallLogHelper2.notifyFinished(callback, true);
    }
}
