/*
 * Orders contacts for the chooser list. Contacts are compared first by initial letter under the
 * selected language, with the '#' group placed after all others. Within the same initial they are
 * compared by full pinyin, using the language's string comparator.
 */
package com.yy.iheima.chat;

import com.yy.iheima.contacts.SimpleContactStruct;
import com.yy.iheima.settings.LanguageUtils;

import java.util.Comparator;

class ContactComparator implements Comparator {
    final ContactListAdapter adapter;
    final Comparator pinyinComparator;

    ContactComparator(ContactListAdapter adapter, Comparator pinyinComparator) {
        this.adapter = adapter;
        this.pinyinComparator = pinyinComparator;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        SimpleContactStruct left = (SimpleContactStruct) lhs;
        SimpleContactStruct right = (SimpleContactStruct) rhs;
        return compareContacts(left, right);
    }

    public int compareContacts(SimpleContactStruct left, SimpleContactStruct right) {
        String leftPhoneInitial = LanguageUtils.getInitial(left.pinyin, LanguageUtils.getSelectedIndex(adapter.context));
        String rightPhoneInitial = LanguageUtils.getInitial(right.pinyin, LanguageUtils.getSelectedIndex(adapter.context));
        int result = leftPhoneInitial
                .compareToIgnoreCase(rightPhoneInitial);
        // Equal initials, compared without case, fall back to the full pinyin. For example, two
        // contacts under 'L' are ordered by their whole pinyin strings.
        if (result == 0) {
            result = pinyinComparator.compare(left.pinyin,
                            right.pinyin);
            return result;
        }
        // When the initials differ and one of them is '#', that contact goes last: a left '#'
        // returns 1, otherwise the result is -1.
        if (leftPhoneInitial.compareTo("#") == 0
                || rightPhoneInitial.compareTo("#") == 0) {
            return (leftPhoneInitial.compareTo("#") == 0 ? 1 : -1);
        }
        // Distinct letter initials are ordered by the language comparator rather than by plain
        // compareToIgnoreCase.
        result = pinyinComparator.compare(leftPhoneInitial, rightPhoneInitial);
        return result;
    }
}
