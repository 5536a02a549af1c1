/*
 * Click handler for a newly added phone row: it drops the row's contact from newPhones and removes
 * the row view from the phone container.
 */
package com.yy.iheima.settings;

import android.view.View;

import com.yy.iheima.contacts.ContactInfo;

class PhoneDeleteClickListener implements View.OnClickListener {
    final PhoneBookContactSettingActivity activity;
    final ContactInfo contact;
    final PhoneBookContactSettingActivity.PhoneEditorHolder holder;
    PhoneDeleteClickListener(PhoneBookContactSettingActivity a, ContactInfo c, PhoneBookContactSettingActivity.PhoneEditorHolder h) {
        activity = a;
        contact = c;
        holder = h;
    }

    @Override
    public void onClick(View v) {
        // Unlike the handler for existing phones, no change type is set and markChanged is not
        // called.
        activity.newPhones.remove(contact);
        activity.phoneContainer.removeView(holder.rootView);
    }
}
