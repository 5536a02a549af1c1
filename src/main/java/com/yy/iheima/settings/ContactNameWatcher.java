package com.yy.iheima.settings;

import android.text.Editable;
import android.text.TextWatcher;

import com.yy.iheima.contacts.ContactInfo;

/**
 * Writes each edit of the phone into the contact and marks it as status 3 so the save picks it up.
 */
class ContactNameWatcher implements TextWatcher {
    final PhoneBookContactSettingActivity activity;
    final ContactInfo contact;
    ContactNameWatcher(PhoneBookContactSettingActivity a, ContactInfo c) {
        activity = a;
        contact = c;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void afterTextChanged(Editable s) {
        contact.phone = s.toString();
        contact.changeType = ContactInfo.CHANGE_UPDATE;
        activity.markChanged();
    }
}
