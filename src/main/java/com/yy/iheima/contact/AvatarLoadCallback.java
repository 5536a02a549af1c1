/*
 * Puts a loaded phone-book avatar into the activity's avatar view, or shows a gender-based
 * placeholder when loading gave no drawable.
 */
package com.yy.iheima.contact;

import android.graphics.drawable.BitmapDrawable;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.phonebook.ContactAvatarLoader;

class AvatarLoadCallback implements ContactAvatarLoader.ContactAvatarListener {

    final PhoneBookContactInfoActivity activity;
    final ContactInfoStruct            contact;

    AvatarLoadCallback(PhoneBookContactInfoActivity activity2, ContactInfoStruct contact2) {
        this.activity = activity2;
        this.contact = contact2;
    }

    @Override
    public void onAvatarLoaded(long id, BitmapDrawable drawable) {
        if (drawable != null) {
            this.activity.avatar.setImageDrawable(drawable);
        } else {
            // A null drawable falls back to setImageUrl with no name and the contact's gender, or
            // a null gender when no contact struct was given.
            this.activity.avatar.setImageUrl(null, this.contact == null ? null : this.contact.gender);
        }
    }
}
