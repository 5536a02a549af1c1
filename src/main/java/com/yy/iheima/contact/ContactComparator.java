/*
 * Orders contacts by their pinyin initial in the selected language. "#" initials go last, and ties
 * are broken by the full pinyin.
 */
package com.yy.iheima.contact;

import com.yy.iheima.contacts.SimpleContactStruct;
import com.yy.iheima.settings.LanguageUtils;

import java.util.Comparator;

class ContactComparator implements Comparator {
	final ContactListAdapter adapter;
	final Comparator comparator;

	ContactComparator(ContactListAdapter adapter, Comparator comparator) {
		this.adapter = adapter;
		this.comparator = comparator;
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		return this.compareContacts((SimpleContactStruct) arg0, (SimpleContactStruct) arg1);
	}

	public int compareContacts(SimpleContactStruct lhs, SimpleContactStruct rhs) {
		String lInitial = LanguageUtils.getInitial(lhs.pinyin, LanguageUtils.getSelectedIndex(this.adapter.context));
		String rInitial = LanguageUtils.getInitial(rhs.pinyin, LanguageUtils.getSelectedIndex(this.adapter.context));
		// When the initials are equal, ignoring case, the language comparator decides on the whole
		// pinyin strings.
		if (lInitial.compareToIgnoreCase(rInitial) == 0) {
			return this.comparator.compare(lhs.pinyin, rhs.pinyin);
		} else if (lInitial.compareTo("#") == 0 || rInitial.compareTo("#") == 0) {
			return lInitial.compareTo("#") == 0 ? 1 : -1;
		} else {
			return this.comparator.compare(lInitial, rInitial);
		}
	}
}
