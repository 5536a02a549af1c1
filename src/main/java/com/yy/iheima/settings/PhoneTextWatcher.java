/*
 * Text watcher for one phone row; each edit copies the text into the row's contact, marks it
 * CHANGE_UPDATE, shows the row's delete button and flags the activity as changed.
 */
package com.yy.iheima.settings;

import android.text.Editable;
import android.text.TextWatcher;

import com.yy.iheima.contacts.ContactInfo;

class PhoneTextWatcher implements TextWatcher {
    final PhoneBookContactSettingActivity activity;
    final ContactInfo contact;
    final PhoneBookContactSettingActivity.PhoneEditorHolder holder;
    PhoneTextWatcher(PhoneBookContactSettingActivity a, ContactInfo c, PhoneBookContactSettingActivity.PhoneEditorHolder h) {
        activity = a;
        contact = c;
        holder = h;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    public void afterTextChanged(Editable s) {
        // When the edited row's contact is the very object at the end of newPhones and now holds
        // text, an empty row is appended, keeping one blank row last; newPhones must not be empty
        // here or get(size - 1) throws.
        if (s.toString().length() > 0 && activity.newPhones.get(activity.newPhones.size() - 1) == contact) {
            activity.addEmptyPhone();
        }
        // 0 is View.VISIBLE.
        holder.deleteButton.setVisibility(0);
        contact.phone = s.toString();
        contact.changeType = ContactInfo.CHANGE_UPDATE;
        activity.markChanged();
    }
}
