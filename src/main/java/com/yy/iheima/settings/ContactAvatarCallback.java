/*
 * Receives a finished contact avatar load and puts the result into the phone-book contact setting
 * activity's avatar view, falling back to the contact's head icon URL when no bitmap arrived.
 */
package com.yy.iheima.settings;

import android.graphics.drawable.BitmapDrawable;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.phonebook.ContactAvatarLoader;

class ContactAvatarCallback implements ContactAvatarLoader.ContactAvatarListener {
    final PhoneBookContactSettingActivity activity;
    final ContactInfoStruct contact;
    ContactAvatarCallback(PhoneBookContactSettingActivity a, ContactInfoStruct c) {
        activity = a;
        contact = c;
    }

    @Override
    public void onAvatarLoaded(long requestUid, BitmapDrawable drawable) {
        if (drawable != null) {
            activity.avatar.setImageDrawable(drawable);
        } else {
            // With no drawable, the avatar view gets the contact's headIconUrl, or null when the
            // contact itself is null.
            String str = null;
            if (contact != null) {
                str = contact.headIconUrl;
            }
            activity.avatar.setAvatar(null, str);
        }
    }
}
