/*
 * Click handler that deletes an existing phone row: it marks the row's contact CHANGE_DELETE,
 * removes the row view from the container and the contact's entry from phoneViews, then flags the
 * activity as changed.
 */
package com.yy.iheima.settings;

import android.view.View;

import com.yy.iheima.contacts.ContactInfo;

class PhoneRemoveClickListener implements View.OnClickListener {
    final PhoneBookContactSettingActivity activity;
    final ContactInfo contact;
    final PhoneBookContactSettingActivity.PhoneEditorHolder holder;
    PhoneRemoveClickListener(PhoneBookContactSettingActivity a, ContactInfo c, PhoneBookContactSettingActivity.PhoneEditorHolder h) {
        activity = a;
        contact = c;
        holder = h;
    }

    @Override
    public void onClick(View v) {
        contact.changeType = ContactInfo.CHANGE_DELETE;
        activity.phoneContainer.removeView(holder.rootView);
        activity.phoneViews.remove(contact);
        activity.markChanged();
    }
}
