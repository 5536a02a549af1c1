/*
 * Holds a phone-book contact while it is being edited: its ids, name, organization and phone list,
 * plus flags saying which of the name, company and position changed. The copy constructor gives an
 * editor its own list, so numbers can be added or removed without changing the source entry's
 * list.
 */
package com.yy.iheima.contacts;

import java.util.ArrayList;
import java.util.List;

/**
 * A phone-book contact being edited: its name, organization and phone numbers, with which parts
 * changed, as PhoneBookReader.insertContact and updateContact write it back.
 */
public class ContactEntry {

    public long contactId;
    public String lookupKey;
    public String name;
    public String company;
    public String positionTitle;
    /**
     * These flags say which fields the write-back should change; they start false.
     */
    public boolean needUpdateName;
    public boolean needUpdateCompany;
    public boolean needUpdatePosition;

    private List<ContactInfo> phones = new ArrayList<ContactInfo>();

    public ContactEntry() {
    }

    /**
     * A copy whose phone list can be changed without touching the original's.
     */
    public ContactEntry(ContactEntry other) {
        contactId = other.contactId;
        lookupKey = other.lookupKey;
        name = other.name;
        company = other.company;
        positionTitle = other.positionTitle;
        // Only the list is new; the ContactInfo objects in it are shared, so editing a number in
        // place changes it in both entries.
        phones = new ArrayList<ContactInfo>(other.phones);
    }

    public long getContactId() {
        return contactId;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public List<ContactInfo> getPhones() {
        return phones;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setPhones(List<ContactInfo> phones) {
        this.phones = phones;
    }
}
