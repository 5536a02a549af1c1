/*
 * Runnable that passes the list's current filter text to its search listener, if one is set.
 */
package com.yy.iheima.contact;

class ContactListRefresher implements Runnable {
	final YYContactListView list;

	ContactListRefresher(YYContactListView list) {
		this.list = list;
	}

	@Override
	public void run() {
		if (this.list.searchListener != null) {
			this.list.searchListener.onSearchTextChanged(this.list.filterText);
		}
	}
}
