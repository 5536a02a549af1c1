/*
 * Holds one phone number of a phone-book contact, together with the contact's ids, name and
 * organization, and a change mark used when the contact is saved. The copy constructor copies
 * every field, so an edited copy leaves the original as it was.
 */
package com.yy.iheima.contacts;

/**
 * One phone number of a phone-book contact, as PhoneBookReader reads it from ContactsContract
 * (a Phone data row), with the contact's name, organization and raw contact version.
 */
public class ContactInfo {

    /** changeType values when a contact is edited: the number is new, removed or changed. */
    public static final int CHANGE_NONE = 0;
    public static final int CHANGE_DELETE = 1;
    public static final int CHANGE_ADD = 2;
    public static final int CHANGE_UPDATE = 3;

    public long dataId;
    public long rawContactId;
    public long contactId;
    public String lookupKey;
    public String name;
    public String phone;
    /** The number as the phone book gave it, in the digits form sub_phonebook keys it by; it stays
     * while phone is edited. */
    public String formattedPhone;
    public int type;
    public String label;
    public String company;
    public String positionTitle;
    /**
     * An Integer, so it can be null when no version was read.
     */
    public Integer version;
    /**
     * One of the CHANGE_ values; 0 (CHANGE_NONE) by default.
     */
    public int changeType;

    public ContactInfo() {
    }

    public ContactInfo(ContactInfo other) {
        dataId = other.dataId;
        rawContactId = other.rawContactId;
        contactId = other.contactId;
        lookupKey = other.lookupKey;
        name = other.name;
        phone = other.phone;
        formattedPhone = other.formattedPhone;
        type = other.type;
        label = other.label;
        company = other.company;
        positionTitle = other.positionTitle;
        version = other.version;
        changeType = other.changeType;
    }
}
