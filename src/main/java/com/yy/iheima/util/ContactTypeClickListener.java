/*
 * Calls the app user linked to a contact name when its dialog option is tapped, then closes the
 * dialog.
 */
package com.yy.iheima.util;

import android.app.Activity;
import android.view.View;

import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.widget.dialog.CommonDialog;

final class ContactTypeClickListener implements View.OnClickListener {
    final Activity activity;
    final String contactName;
    final CommonDialog dialog;

    ContactTypeClickListener(String contactName, Activity activity, CommonDialog dialog) {
        this.contactName = contactName;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The uid is looked up by contact name through the ContactManager singleton.
        CallUtils.callUid(this.activity, ContactManager.getInstance().getUid(this.contactName));
        this.dialog.dismiss();
    }
}
