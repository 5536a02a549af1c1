/*
 * Orders contact rows for the sectioned picker list. Rows are grouped by section name: a "["
 * section sorts after every other section, and "#" sorts after all but "[". Within one section,
 * rows of type 0 come first; other rows are ordered by pinyin when both have it, otherwise by
 * name, using the supplied comparator.
 */
package com.yy.iheima.contact.add;

import com.yy.iheima.contact.ContactCursorRow;

import java.util.Comparator;

class ContactSortComparator implements Comparator {
    final AddContactSelectActivity.QueryTask adapter;
    final Comparator comparator;

    ContactSortComparator(AddContactSelectActivity.QueryTask adapter, Comparator comparator) {
        this.adapter = adapter;
        this.comparator = comparator;
    }

    @Override
    public int compare(Object lhso, Object rhso) {
        // Raw Comparator, so both arguments are cast; anything other than a ContactCursorRow
        // throws ClassCastException.
        return compareContacts((ContactCursorRow) lhso, (ContactCursorRow) rhso);
    }

    public int compareContacts(ContactCursorRow lhso, ContactCursorRow rhso) {
        int result = 1;
        // Section names are matched here ignoring case, but the "[" and "#" checks below need
        // exact matches.
        if (lhso.sectionName.compareToIgnoreCase(rhso.sectionName) == 0) {
            if (lhso.type == 0 || rhso.type == 0) {
                // If both are type 0 they are treated as equal.
                return lhso.type == rhso.type ? 0 : (lhso.type != 0 ? 1 : -1);
            } else {
                if (!(lhso.pinyin == null || rhso.pinyin == null)) {
                    return this.comparator.compare(lhso.pinyin, rhso.pinyin);
                }
                return this.comparator.compare(lhso.name, rhso.name);
            }
        } else if (lhso.sectionName.compareTo("[") == 0 || rhso.sectionName.compareTo("[") == 0) {
            if (lhso.sectionName.compareTo("[") != 0) {
                result = -1;
            }
            return result;
        } else if (lhso.sectionName.compareTo("#") == 0 || rhso.sectionName.compareTo("#") == 0) {
            if (lhso.sectionName.compareTo("#") != 0) {
                return -1;
            }
            return 1;
        } else {
            return this.comparator.compare(lhso.sectionName, rhso.sectionName);
        }
    }
}
