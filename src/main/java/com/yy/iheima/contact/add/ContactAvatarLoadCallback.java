/*
 * Puts a loaded contact avatar into the invite screen's avatar view. When the loader yields no
 * bitmap, the view falls back to the contact's head-icon URL, or to null when no contact was
 * given. The contact id argument is not used.
 */
package com.yy.iheima.contact.add;

import android.graphics.drawable.BitmapDrawable;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.phonebook.ContactAvatarLoader;

class ContactAvatarLoadCallback implements ContactAvatarLoader.ContactAvatarListener {
    final InviteFromContactActivity activity;
    final ContactInfoStruct contact;

    ContactAvatarLoadCallback(InviteFromContactActivity activity, ContactInfoStruct contactInfoStruct) {
        this.activity = activity;
        this.contact = contactInfoStruct;
    }

    @Override
    public void onAvatarLoaded(long contactId, BitmapDrawable avatar) {
        if (avatar != null) {
            this.activity.avatar.setImageDrawable(avatar);
        } else {
            this.activity.avatar.setAvatar(null, this.contact == null ? null : this.contact.headIconUrl);
        }
    }
}
