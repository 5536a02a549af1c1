/*
 * Turns phone-book data into the app's contact objects. A ContactEntry becomes the app user behind
 * it, or gets its stored numbers, both through ContactManager's copy. One row of comma-joined list
 * columns becomes a SimpleContactStruct.
 */
package com.yy.iheima.contacts.phonebook;

import android.content.Context;
import android.text.TextUtils;

import com.yy.iheima.contacts.ContactEntry;
import com.yy.iheima.contacts.ContactInfo;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.SimpleContactStruct;

/**
 * Builds the app-side views of a phone-book contact: the app user behind it, its numbers, and
 * the user a list row stands for.
 */
public class ContactInfoFactory {

    /** The app user one of the contact's numbers belongs to, or null when there is none. */
    public static ContactInfoStruct create(Context context, ContactEntry entry) {
        if (entry == null) {
            return null;
        }
        // The context is not used. The lookup joins the contact's numbers with the app users by
        // formatted phone.
        return ContactManager.getInstance().getContactInfo(entry.contactId);
    }

    /** Puts the contact's numbers, as the app's copy of the phone book holds them, in the entry. */
    public static void fillPhones(ContactEntry entry) {
        if (entry == null) {
            return;
        }
        ContactEntry stored = ContactManager.getInstance().getContactEntry(entry.contactId);
        if (stored != null) {
            // formattedPhone is set on the stored objects before the list is handed over, so the
            // entry gets its numbers already in compared form. An unknown contact leaves the entry
            // as it was.
            for (ContactInfo phone : stored.getPhones()) {
                phone.formattedPhone = ContactManager.format(phone.phone);
            }
            entry.setPhones(stored.getPhones());
        }
    }

    /**
     * The user a list row stands for, from the row's comma-joined uids, avatar urls, genders and
     * phones (a slot the query had no value for holds the placeholder): the first user in them.
     * Null when the row has no uid.
     */
    public static SimpleContactStruct create(String uids, String headIconUrls, String genders, String phones,
            String placeholder) {
        String uid = first(uids, placeholder);
        if (uid == null) {
            return null;
        }
        SimpleContactStruct contact = new SimpleContactStruct();
        // Only the uid is trimmed. "1001,1002" gives 1001, while text that is not a number or is
        // beyond int range, such as "3000000000", makes the row yield null.
        try {
            contact.uid = Integer.parseInt(uid.trim());
        } catch (NumberFormatException e) {
            return null;
        }
        contact.headIconUrl = first(headIconUrls, placeholder);
        contact.gender = first(genders, placeholder);
        contact.phone = first(phones, placeholder);
        // displayId is the phone, so it is null whenever the phone slot is.
        contact.displayId = contact.phone;
        return contact;
    }

    private static String first(String joined, String placeholder) {
        if (TextUtils.isEmpty(joined)) {
            return null;
        }
        // Only the first slot counts. With placeholder "-", "-,2" gives null and "f,m" gives "f".
        // A leading comma leaves an empty first slot, which also gives null.
        int comma = joined.indexOf(',');
        String value = comma < 0 ? joined : joined.substring(0, comma);
        return TextUtils.isEmpty(value) || value.equals(placeholder) ? null : value;
    }
}
